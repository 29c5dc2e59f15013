/*
 * Collects a birth date and a gender for the user whose session is already stored, sends them to
 * the server, and on success saves the returned values into the session and opens the home screen
 * in a fresh task. The date comes from a DatePickerDialog whose listener updates the shared
 * Calendar and then the label. The button handler checks both inputs before it calls the API. A
 * progress dialog from Utiles_Data is shown for the request and is dismissed in both callbacks.
 */
package com.daldefen.girlslivetalk;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp_User_ExternalActivity extends AppCompatActivity {
    TextView tv_date;
    Calendar calendar;
    DatePickerDialog.OnDateSetListener date;
    RadioGroup gr_gender;
    Button btn_signup;
    SessionManager sessionManager;
    Model_User_Data userData;
    Intent intent;
    API_Interface_Data apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_external);

        sessionManager = new SessionManager(this);
        // The stored user must already exist, because its id is read when the request is sent.
        userData = sessionManager.getUserDetails();
        apiInterface = API_Client_Key_Data.getClient().create(API_Interface_Data.class);
        tv_date = findViewById(R.id.birthyear);
        gr_gender = findViewById(R.id.gender_group);
        btn_signup = findViewById(R.id.sign_up_button);

        // One Calendar is shared: the picker writes the chosen date into it and updateLabel reads
        // it back.
        calendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens on 1990. The month and day come from the calendar:
                // today's values until a date is picked, then the picked ones.
                new DatePickerDialog(SignUp_User_ExternalActivity.this, date, 1990, calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Birth date is checked first, then gender; the request starts only when both
                // checks pass.
                if (tv_date.getText().equals("")) {
                    Toast.makeText(SignUp_User_ExternalActivity.this, getString(R.string.pls_sel_birthdate), Toast.LENGTH_SHORT).show();
                } else if (gr_gender.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(SignUp_User_ExternalActivity.this, getString(R.string.pls_sel_gender), Toast.LENGTH_SHORT).show();
                } else {

                    String gender;
                    // Any checked button other than gender_male is sent as female.
                    if (gr_gender.getCheckedRadioButtonId() == R.id.gender_male) {
                        gender = Constant_Data.MALE;
                    } else {
                        gender = Constant_Data.FEMALE;
                    }
                    // The label's text, in dd/MM/yyyy form, is sent as the birth date.
                    String date = tv_date.getText().toString();
                    Utiles_Data.ShowProgres(SignUp_User_ExternalActivity.this, getString(R.string.plswaite));
                    Log.d("data", gender + " " + date);

                    apiInterface.UpdateGender(userData.get_id(), gender, date).enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            Utiles_Data.DismissProgress();
                            if (response.code() == 200) {
                                try {
                                    // The response body is an untyped Object, so it is turned back
                                    // into JSON with Gson and parsed with org.json. A missing
                                    // gender or birthDate field throws JSONException, which shows
                                    // the maintenance message instead of navigating.
                                    JSONObject ob = new JSONObject(new Gson().toJson(response.body()));
                                    userData.setGender(ob.getString("gender"));
                                    userData.setBirthDate(ob.getString("birthDate"));
                                    // The updated user is saved before navigating, so the home
                                    // screen can read the new gender and birth date from the
                                    // session.
                                    sessionManager.createLoginSession(userData);

                                    intent = new Intent(SignUp_User_ExternalActivity.this, Home_Activity.class);
                                    // NEW_TASK together with CLEAR_TASK removes this activity and
                                    // any others from the back stack, so pressing back on the home
                                    // screen does not return here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(SignUp_User_ExternalActivity.this, getString(R.string.server_maintanance), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // A non-200 code shows the HTTP status message and leaves the user
                                // on this screen to try again.
                                Toast.makeText(SignUp_User_ExternalActivity.this, response.message(), Toast.LENGTH_LONG).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            Utiles_Data.DismissProgress();
                            Toast.makeText(SignUp_User_ExternalActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Date picker work
     **/

    private void updateLabel() {
        // Locale.US keeps the digits ASCII whatever the device locale is; picking 5 March 1990
        // (monthOfYear 2) yields "05/03/1990".
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_date.setText(sdf.format(calendar.getTime()));
    }


}
