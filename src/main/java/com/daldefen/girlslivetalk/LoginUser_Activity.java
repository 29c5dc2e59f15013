/*
 * Collects name, email and password, checks the required fields, and sends a login or sign-up
 * request through the shared Retrofit client while a progress dialog shows. Both requests share
 * one callback, which maps the reply onto Model_User_Data, saves it as the session and starts the
 * next screen on a cleared task. Sign-up also sends the country of the device locale.
 */
package com.daldefen.girlslivetalk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.google.gson.Gson;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs a user in, or up, with email and password, and stores the session.
 */
public class LoginUser_Activity extends AppCompatActivity {
    EditText et_name, et_email, et_password;
    SessionManager sessionManager;
    API_Interface_Data apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sessionManager = new SessionManager(this);
        apiInterface = API_Client_Key_Data.getClient().create(API_Interface_Data.class);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login needs only email and password, so the name field may stay empty.
                if (isEmpty(et_email, et_password)) {
                    return;
                }
                Utiles_Data.ShowProgres(LoginUser_Activity.this, getString(R.string.plswaite));
                apiInterface.Login(et_email.getText().toString(), et_password.getText().toString()).enqueue(sessionCallback);
            }
        });

        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(et_name, et_email, et_password)) {
                    return;
                }
                Model_User_Data user = new Model_User_Data();
                user.setName(et_name.getText().toString());
                user.setEmail(et_email.getText().toString());
                user.setPassword(et_password.getText().toString());
                // The country comes from the device locale, not from the user, and is named in
                // English whatever the UI language: a locale with country IN gives India.
                user.setCountry(Locale.getDefault().getDisplayCountry(Locale.ENGLISH));
                Utiles_Data.ShowProgres(LoginUser_Activity.this, getString(R.string.plswaite));
                apiInterface.SignUp(user).enqueue(sessionCallback);
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first empty one, so only one toast shows.
     * TextUtils.isEmpty only checks for zero length, so spaces count as filled.
     */
    private boolean isEmpty(EditText... fields) {
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    // Login and SignUp both answer with the user: start the session, then ask for the gender if it is missing.
    Callback<Object> sessionCallback = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            // The progress dialog is dismissed first on both paths, so no outcome leaves it
            // showing.
            Utiles_Data.DismissProgress();
            if (response.code() == 200) {
                // The body arrives as generic Gson-parsed maps; writing it back to JSON and
                // parsing again maps it onto the model.
                Model_User_Data user = new Gson().fromJson(new Gson().toJson(response.body()), Model_User_Data.class);
                sessionManager.createLoginSession(user);
                sessionManager.setLogin(true);
                // A user with no gender goes to finish the profile first; anyone else goes
                // straight home.
                Intent intent = new Intent(LoginUser_Activity.this, TextUtils.isEmpty(user.getGender()) ? SignUp_User_ExternalActivity.class : Home_Activity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so Back
                // does not return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // Any non-200 status shows the HTTP reason phrase from response.message(), not a
                // parsed error body.
                Toast.makeText(LoginUser_Activity.this, response.message(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            Utiles_Data.DismissProgress();
            // Retrofit calls this for network errors and for replies that fail to convert.
            Toast.makeText(LoginUser_Activity.this, getString(R.string.server_maintanance), Toast.LENGTH_LONG).show();
        }
    };
}
