/*
 * Wraps one SharedPreferences file, named after the app_name string, that holds session data: the
 * logged-in user as Gson JSON, a login flag and arbitrary string preferences. Writes use commit,
 * so they are saved synchronously before the method returns.
 */
package com.daldefen.girlslivetalk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.google.gson.Gson;

public class SessionManager {
    // Shared Preferences reference
    SharedPreferences pref;
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Sharedpref file name
    private static String PREF_NAME;

    int PRIVATE_MODE = 0;

    public SessionManager(Context context) {
        this._context = context;
        // PREF_NAME is static but is reassigned by every constructor; each instance resolves it
        // from the same resource string.
        PREF_NAME = context.getString(R.string.app_name);
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void updateUser(Model_User_Data user) {
        Gson gson = new Gson();
        String userdata = gson.toJson(user);
        editor.putString(Constant_Data.User, userdata);
        editor.commit();
    }

    public void createLoginSession(Model_User_Data user) {
        Gson gson = new Gson();
        String userdata = gson.toJson(user);
        editor.putString(Constant_Data.User, userdata);
        editor.commit();
    }

    public void setPref(String pref, String value) {
        editor.putString(pref, value);
        editor.commit();
    }

    public String getPref(String pref) {
        // A missing key yields a single space rather than null, so callers can call equals on the
        // result.
        return this.pref.getString(pref, " ");
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(Constant_Data.IsLogin, false);
    }

    public void setLogin(Boolean isLogin) {
        editor.putBoolean(Constant_Data.IsLogin, isLogin);
        editor.commit();
    }

    /**
     * Returns null when no user JSON has been stored, because Gson maps a null string to null.
     */
    public Model_User_Data getUserDetails() {
        Gson gson = new Gson();
        String userdata = pref.getString(Constant_Data.User, null);
        Model_User_Data user = gson.fromJson(userdata, Model_User_Data.class);
        return user;
    }

    /**
     * Clears every key in the file, including the login flag and the stored user, before it opens
     * the login screen.
     */
    public void logoutUser() {
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, LoginUser_Activity.class);
        _context.startActivity(i);
    }

    public void clearAll() {
        // Clears the file like logoutUser, but with apply, which writes asynchronously, and it
        // starts no activity.
        pref.edit().clear().apply();
    }
}
