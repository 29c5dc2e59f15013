/*
 * Shows a one-time gender choice screen on the first launch. After either button is pressed, a
 * stored flag makes later launches go straight to the home screen.
 */
package com.daldefen.girlslivetalk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_Activity extends AppCompatActivity {
    Utiles_Data utiles;
    ProgressDialog progressDialog;
    LinearLayout lin_female, lin_male;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_screen);
        // Constructing Utiles_Data here binds the static preferences that GetFirstValue reads.
        utiles = new Utiles_Data(this);

        // GetFirstValue defaults to true, so a missing key means this is the first launch; only a
        // saved false sends the user on at once.
        if (!Utiles_Data.GetFirstValue("IsFirst")) {
            finish();
            startActivity(new Intent(this, Home_Activity.class));
        }

        findViewById(R.id.gender_malebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons store the same flag and open the same screen; the chosen gender is
                // not recorded here.
                Utiles_Data.SaveFirstValue("IsFirst", false);
                finish();
                startActivity(new Intent(Splash_Activity.this, Home_Activity.class));
            }
        });

        findViewById(R.id.gender_femalebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utiles_Data.SaveFirstValue("IsFirst", false);
                finish();
                startActivity(new Intent(Splash_Activity.this, Home_Activity.class));
            }
        });


        progressDialog = Utiles_Data.getProgressDialog("Please Wait", this);
    }


}
