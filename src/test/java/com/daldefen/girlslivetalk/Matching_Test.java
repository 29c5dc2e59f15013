/*
 * Drives Home's view pager to page 1, the matching page, and checks what matching does over the
 * socket. A connection leads to Main_User_Activity. Filters the user cannot pay for are reset to
 * BOTH and GLOBAL with a toast, and no call opens. Leaving the page, by swiping back or by leaving
 * Explore, stops matching so nothing is started.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.Explore_User_Fragment;

import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Swiping Explore to its matching page.
 */
public class Matching_Test extends App_Test_Base {

    /**
     * Selecting page 1 is what starts matching.
     */
    static void swipeToMatching(Home_Activity home) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
    }

    @Test
    public void swipingToMatchingConnectsAndOpensTheCall() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        swipeToMatching(home());
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the Intent, and waitUntil polls until a start
        // has been recorded.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(Main_User_Activity.class.getName(), started[0].getComponent().getClassName());
    }

    // The reset reaches the server: the next match takes a male partner from India that the paid filters (Female, Japan) refuse.
    @Test
    public void filtersWithoutCoinsAreResetWithToast() throws Exception {
        // Socket callbacks run on the socket's threads while the test reads the list, so a
        // copy-on-write list is used.
        List<String> partnerGot = new CopyOnWriteArrayList<>();
        Socket partner = peer(newUser(Constant_Data.MALE, 0));
        partner.on("offer", args -> partnerGot.add("offer"));
        // The partner joins matching first and is already waiting when the user's filters are
        // later reset.
        partner.emit("doconnect", new JSONObject());
        // 5 coins cannot pay for both the Female and the Japan filter.
        signIn(newUser(Constant_Data.MALE, 5));
        SessionManager sessionManager = new SessionManager(app);
        sessionManager.setPref(Constant_Data.COUNTRY, "Japan");
        Home_Activity home = home();
        home.findViewById(R.id.btn_female).performClick();
        waitUntil(() -> SocketConnection.SocketConnected);
        // The country is also set on the server, so the reset has to reach the server as well as
        // the prefs.
        SocketConnection.socket.emit(Constant_Data.SETCOUNTRY, new JSONObject().put(Constant_Data.COUNTRY, "Japan"));
        swipeToMatching(home);
        // This gives the matching page time to check the coins before the assertions.
        idleFor(5);
        assertEquals(app.getString(R.string.not_enough_coin_for_matching), toast());
        assertEquals(Constant_Data.BOTH, sessionManager.getPref(Constant_Data.GENDER));
        assertEquals(Constant_Data.GLOBAL, sessionManager.getPref(Constant_Data.COUNTRY));
        assertNull(nextStarted());
        assertEquals(Constant_Data.GLOBAL, Explore_User_Fragment.btn_location.getText().toString());
        assertTrue(home.findViewById(R.id.btn_both).isSelected());
        assertFalse(home.findViewById(R.id.btn_female).isSelected());

        // A call screen opened now can only reach the partner if the server no longer applies
        // Female and Japan; the offer arriving at the partner shows that.
        Robolectric.buildActivity(Main_User_Activity.class).setup();
        idleFor(1);
        waitUntil(() -> partnerGot.contains("offer"));
    }

    // Swiping back before a match, or leaving Explore, stops the matching.
    @Test
    public void leavingTheMatchingPageStopsMatching() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        Home_Activity home = home();
        swipeToMatching(home);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(0);
        waitUntil(() -> SocketConnection.SocketConnected);
        idleFor(5);
        assertNull(nextStarted());

        swipeToMatching(home);
        // Bottom bar item 1 leaves Explore; executePendingTransactions makes the fragment swap,
        // and with it the page's teardown, happen now rather than later.
        Home_Activity.ahBottomNavigation.setCurrentItem(1);
        home.getSupportFragmentManager().executePendingTransactions();
        idleFor(5);
        assertNull(nextStarted());
    }
}
