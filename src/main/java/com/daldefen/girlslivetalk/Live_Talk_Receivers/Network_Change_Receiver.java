package com.daldefen.girlslivetalk.Live_Talk_Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldefen.girlslivetalk.R;
import com.daldefen.girlslivetalk.Utiles_Data;

/**
 * Tells the user with a toast when a connectivity change leaves the device offline.
 */
public class Network_Change_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utiles_Data.isInternetOn(context)) {
            Utiles_Data.showToast(context, context.getString(R.string.no_internet));
        }
    }
}
