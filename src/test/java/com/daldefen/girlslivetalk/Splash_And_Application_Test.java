/*
 * Checks app start-up paths. Splash asks for a gender on first start only and then opens home, and
 * the Application start fills session defaults and the screen size. Logout clears the session and
 * opens login, and a connectivity broadcast with no network shows a toast.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class Splash_And_Application_Test extends App_Test_Base {

    @Test
    public void firstStartAsksGenderOnceThenOpensHome() {
        // On a first start no gender has been chosen, so the splash stays open.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.gender_femalebtn).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Home_Activity.class.getName(), nextStarted().getComponent().getClassName());

        // The earlier choice is kept, so a second splash finishes at once and goes straight to
        // home.
        Splash_Activity later = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(Home_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void applicationStartSetsSessionDefaultsAndScreenSize() {
        SessionManager sessionManager = new SessionManager(app);
        // These defaults already exist before any test code runs, so the Application start sets
        // them.
        assertEquals("true", sessionManager.getPref(Constant_Data.INITIALIZE));
        assertEquals(Constant_Data.GLOBAL, sessionManager.getPref(Constant_Data.COUNTRY));
        assertEquals(Constant_Data.BOTH, sessionManager.getPref(Constant_Data.GENDER));
        assertTrue(Utiles_Data.screenh > 0 && Utiles_Data.screenw > 0);
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        SessionManager sessionManager = home().sessionManager;
        // This takes the earlier recorded start off the queue, so the next read is the one from
        // logout.
        nextStarted();
        sessionManager.logoutUser();
        assertFalse(sessionManager.isLoggedIn());
        assertEquals(LoginUser_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkShowsToast() {
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and Wi-Fi are reported as disconnected.
            shadowOf(connectivityManager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast receiver runs on the main looper, and idling it delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_internet), toast());

        // A device without a mobile radio, on Wi-Fi, is online.
        ShadowToast.reset();
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
    }
}
