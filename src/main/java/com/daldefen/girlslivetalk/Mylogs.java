/*
 * Writes each message at debug level under the fixed tag Mylogs.
 */
package com.daldefen.girlslivetalk;

import android.util.Log;

public class Mylogs {

    public static void print(String message) {
        Log.d("Mylogs", message);
    }
}
