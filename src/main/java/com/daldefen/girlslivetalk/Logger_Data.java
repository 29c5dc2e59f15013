/*
 * Writes each message at debug level under the fixed tag Logger_Data.
 */
package com.daldefen.girlslivetalk;

import android.util.Log;

public class Logger_Data {

    public static void message(String message) {
        Log.d("Logger_Data", message);
    }
}
