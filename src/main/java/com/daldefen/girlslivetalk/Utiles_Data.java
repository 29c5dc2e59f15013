/*
 * Static helpers shared across screens: boolean and string values in the "Live" preferences file,
 * progress dialogs, a connectivity check, toasts, and screen size fields set at startup. The
 * preferences field is static and is set only by the constructor, so an instance must be created
 * before any Save or Get call, or these calls dereference null. ShowProgres and DismissProgress
 * share one static dialog slot.
 */
package com.daldefen.girlslivetalk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.tt.whorlviewlibrary.WhorlView;

public class Utiles_Data {

    /**
     * Reassigned on every construction; each assignment points to the same "Live" file.
     */
    static SharedPreferences sharedPreferences;
    public static final String ShareName = "Live";
    public static final String SKU="SKU_Data";
    static Dialog progressDialog;
    public static InterstitialAd interstitialAd;
    public static int screenh, screenw;

    public Utiles_Data(Context con) {
        sharedPreferences = con.getSharedPreferences(ShareName, Context.MODE_PRIVATE);
    }

    public static void SaveFirstValue(String key, Boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
    /**
     * An unset key reads as true, which is how a first run is detected.
     */
    public static Boolean GetFirstValue(String key) {
        return sharedPreferences.getBoolean(key,true);
    }

    public static void SaveSKU(String s) {
        sharedPreferences.edit().putString(SKU, s).apply();
    }

    public static String GetSKU() {
            // A missing SKU reads as a single space, not null.
            return sharedPreferences.getString(SKU," ");
    }

    public static void SaveDialogShow(String key, Boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static Boolean GetDialogShow(String key){
        // Unlike GetFirstValue, an unset key reads as false here.
        return sharedPreferences.getBoolean(key,false);
    }
    /**
     * Returns the dialog without showing it; it cannot be cancelled by an outside touch, by the
     * cancel gesture or by the back key.
     */
    public static ProgressDialog getProgressDialog(String s, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new BackKeyBlocker());

        dialog.setMessage(s);
        return dialog;

    }

    // A device without a mobile radio (or without Wi-Fi) has no network info for that type.
    public static boolean isInternetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Counts CONNECTING as online as well as CONNECTED, for either mobile or Wi-Fi.
        if ((mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING))
                || (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTING || wifi.getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        }
        return false;
    }

    // Swallows the back key so the dialog can't be dismissed with it
    static class BackKeyBlocker implements android.content.DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes both the down and the up events of the back key; other keys
            // return false and are handled normally.
            return (keyCode == KeyEvent.KEYCODE_BACK);
        }
    }


    public static void ShowProgres(Context context, String text) {

        // Overwrites the static slot, so if two dialogs are shown in a row, DismissProgress closes
        // only the later one.
        progressDialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_layout, null);

        // requestFeature must run before setContentView on the dialog window.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);
        WhorlView whorlView = progressDialog.findViewById(R.id.whorl2);
        whorlView.start();
        TextView tv_text = progressDialog.findViewById(R.id.dialogText);
        tv_text.setText(text);

        progressDialog.show();
    }

    public static void DismissProgress() {
        // Does nothing when ShowProgres has not been called yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

}
