/*
 * Drives LoginUser_Activity and SignUp_User_ExternalActivity against the server the base class
 * talks to. It checks which activity starts, what SessionManager stores and which toast appears.
 * login fills the three fields of a fresh activity, and startedAfter runs a click and waits,
 * because sign-in and sign-up replies arrive asynchronously.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign in, sign up and the sign-up details, against the server stand-in.
 */
public class Sign_In_Test extends App_Test_Base {

    LoginUser_Activity login(String name, String email, String password) {
        LoginUser_Activity activity = Robolectric.buildActivity(LoginUser_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        return activity;
    }

    /**
     * Returns the class name of the first activity started after the action.
     */
    String startedAfter(Runnable action) throws Exception {
        action.run();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        return started[0].getComponent().getClassName();
    }

    @Test
    public void signUpStoresSessionAndAsksForGender() throws Exception {
        // A nanoTime address is new on every run, so sign-up is never refused as an existing
        // account.
        LoginUser_Activity activity = login("Asha", System.nanoTime() + "@test.example", "pw");
        // A new account has no gender yet, so it goes to the sign-up details screen rather than
        // home.
        assertEquals(SignUp_User_ExternalActivity.class.getName(), startedAfter(() -> activity.findViewById(R.id.btn_signup).performClick()));
        SessionManager sessionManager = new SessionManager(app);
        assertTrue(sessionManager.isLoggedIn());
        assertEquals("Asha", sessionManager.getUserDetails().getName());
        assertNotNull(sessionManager.getUserDetails().getJWT());
    }

    @Test
    public void signInOfUserWithGenderOpensHome() throws Exception {
        Model_User_Data user = newUser(Constant_Data.FEMALE, 0);
        // Login needs no name; email is the inherited field.
        LoginUser_Activity activity = login("", email, "secret");
        assertEquals(Home_Activity.class.getName(), startedAfter(() -> activity.findViewById(R.id.btn_login).performClick()));
        assertEquals(user.get_id(), new SessionManager(app).getUserDetails().get_id());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowToasts() throws Exception {
        // The empty password makes login fail locally with fill_all_fields, before any request is
        // sent.
        LoginUser_Activity activity = login("", "someone@test.example", "");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.fill_all_fields), toast());
        ((EditText) activity.findViewById(R.id.et_password)).setText("pw");
        // Sign-up also requires the name, which is still empty, so it gives the same toast.
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals(app.getString(R.string.fill_all_fields), toast());

        activity.findViewById(R.id.btn_login).performClick();
        // Now email and password are filled, so login goes to the server; the wait lasts until the
        // toast is no longer the earlier one.
        waitUntil(() -> !app.getString(R.string.fill_all_fields).equals(toast()));
        assertEquals("Unauthorized", toast());
        // A rejected login leaves no session and starts nothing.
        assertFalse(new SessionManager(app).isLoggedIn());
        assertNull(nextStarted());
    }

    @Test
    public void signUpDetailsSendBirthDateAndGenderThenHome() throws Exception {
        // A null gender makes a user who still needs the sign-up details.
        Model_User_Data user = signIn(newUser(null, 0));
        SignUp_User_ExternalActivity activity = Robolectric.buildActivity(SignUp_User_ExternalActivity.class).setup().get();
        activity.findViewById(R.id.birthyear).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, and the field shows day/month/year:
        // 06/05/1995.
        picker.updateDate(1995, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("06/05/1995", ((TextView) activity.findViewById(R.id.birthyear)).getText().toString());
        activity.findViewById(R.id.gender_female).performClick();

        assertEquals(Home_Activity.class.getName(), startedAfter(() -> activity.findViewById(R.id.sign_up_button).performClick()));
        assertEquals(Constant_Data.FEMALE, new SessionManager(app).getUserDetails().getGender());
        // The gender is stored both in the local session and on the server.
        assertEquals(Constant_Data.FEMALE, api.GetUser(user.get_id()).execute().body().getGender());
    }

    @Test
    public void signUpDetailsWithoutDateOrGenderShowToasts() throws Exception {
        signIn(newUser(null, 0));
        SignUp_User_ExternalActivity activity = Robolectric.buildActivity(SignUp_User_ExternalActivity.class).setup().get();
        // A gender without a date is refused with pls_sel_birthdate.
        activity.findViewById(R.id.gender_male).performClick();
        activity.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.pls_sel_birthdate), toast());

        activity = Robolectric.buildActivity(SignUp_User_ExternalActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.birthyear)).setText("06/05/1995");
        activity.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.pls_sel_gender), toast());
        assertNull(nextStarted());
    }
}
