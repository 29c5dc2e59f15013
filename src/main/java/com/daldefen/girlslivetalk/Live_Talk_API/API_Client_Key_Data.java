/*
 * Lazily builds one Retrofit client for Links.URL with Gson conversion, and every later call
 * reuses it.
 */
package com.daldefen.girlslivetalk.Live_Talk_API;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API_Client_Key_Data {

    /**
     * Static and shared by all callers: if it is replaced, for example by reflection, every proxy
     * created afterwards uses the replacement.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Callbacks run on the main thread, as Android's own platform gives them.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Links.URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                    .build();
        }
        return retrofit;
    }
}
