/*
 * Sets up process-wide state when the app starts: it installs multidex, keeps a static context and
 * instance, registers a network-change receiver, records the screen size into Utiles_Data, starts
 * Firebase and writes default preferences on the first launch.
 */
package com.daldefen.girlslivetalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.daldefen.girlslivetalk.Live_Talk_Receivers.Network_Change_Receiver;
import com.google.firebase.FirebaseApp;

public class Prefrance_Application extends MultiDexApplication {
    static Context context;
    private static Prefrance_Application sInstance;
    Utiles_Data utiles;
    SessionManager sessionManager;

    private BroadcastReceiver mNetworkReceiver;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes from the secondary dex files can load
        // from the very first class lookup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mNetworkReceiver = new Network_Change_Receiver();
        // The receiver is registered on the application itself, so connectivity broadcasts reach
        // it whichever activity is showing.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Utiles_Data.screenh = displayMetrics.heightPixels;
        Utiles_Data.screenw = displayMetrics.widthPixels;
        Log.d("Prefrance_Application", "called");
        FirebaseApp.initializeApp(getApplicationContext());

        // Constructing Utiles_Data binds its static SharedPreferences, which its static getters
        // and savers need before any activity calls them.
        utiles = new Utiles_Data(this);
        sInstance = this;
        sessionManager = new SessionManager(this);
        // getPref returns " " for a missing key, so on the first launch this is not "true" and the
        // country and gender defaults are written once; later launches keep whatever values are
        // stored.
        if (!sessionManager.getPref(Constant_Data.INITIALIZE).equals("true")) {
            sessionManager.setPref(Constant_Data.INITIALIZE, "true");
            sessionManager.setPref(Constant_Data.COUNTRY, Constant_Data.GLOBAL);
            sessionManager.setPref(Constant_Data.GENDER, Constant_Data.BOTH);
        }

    }

    public static Prefrance_Application get() {
        return sInstance;
    }


}
