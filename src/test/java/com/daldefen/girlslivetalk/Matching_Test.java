package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

/**
 * Swiping Explore to its matching page.
 */
public class Matching_Test extends App_Test_Base {

    void swipeToMatching() {
        ((ViewPager) home().findViewById(R.id.view_pager)).setCurrentItem(1);
    }

    @Test
    public void swipingToMatchingConnectsAndOpensTheCall() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        swipeToMatching();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(Main_User_Activity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void filtersWithoutCoinsAreResetWithToast() throws Exception {
        signIn(newUser(Constant_Data.MALE, 5));
        SessionManager sessionManager = new SessionManager(app);
        sessionManager.setPref(Constant_Data.GENDER, Constant_Data.FEMALE);
        swipeToMatching();
        idleFor(5);
        assertEquals(app.getString(R.string.not_enough_coin_for_matching), toast());
        assertEquals(Constant_Data.BOTH, sessionManager.getPref(Constant_Data.GENDER));
        assertEquals(Constant_Data.GLOBAL, sessionManager.getPref(Constant_Data.COUNTRY));
        assertNull(nextStarted());
    }
}
