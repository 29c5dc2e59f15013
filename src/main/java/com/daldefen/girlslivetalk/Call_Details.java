/*
 * Shows a call-details screen and turns a tap on its call button into a message sent to the static
 * handler that Main_User_Activity exposes. The name, country and duration views and the rate
 * button are only looked up here.
 */
package com.daldefen.girlslivetalk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class Call_Details extends Activity {
    Button RateUS, Call;
    TextView Name, Country_name, duration;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which search the layout inflated here.
        setContentView(R.layout.activity_calldetails);

        Name = findViewById(R.id.name);
        Country_name = findViewById(R.id.Country_name);
        duration = findViewById(R.id.duration);
        RateUS = findViewById(R.id.RateUS);
        Call = findViewById(R.id.Call);
        Call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 222 must match what Main_User_Activity's handler checks for; that
                // handler is made when Main_User_Activity is created.
                Message message = new Message();
                // Only the what code is set; no arg or obj travels with the message.
                message.what = 222;
                Main_User_Activity.handler.sendMessage(message);
            }
        });
    }
}
