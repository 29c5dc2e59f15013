/*
 * Checks under Robolectric that Home_Activity sends a user without a session to login, and that
 * its bottom bar swaps the fragment in frame_container. It also checks that the camera page runs a
 * front camera preview, and that Explore's region dialog and gender buttons write COUNTRY and
 * GENDER into the SessionManager prefs. Each test signs in a user with a gender and a coin count,
 * opens home, clicks views, and reads back prefs and the static views of Home_Activity and
 * Explore_User_Fragment. openRegionDialog is shared by the region tests: it opens the dialog,
 * waits for the country list to load and lays the list out so its rows can be reached by position.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldefen.girlslivetalk.Live_Talk_Fragments.CoinFragment1;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.Explore_User_Fragment;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.History_User_Fragment;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.ScreenSlidePageFragment1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's tabs, the camera page and the region and gender filters of Explore.
 */
public class Home_And_Explore_Test extends App_Test_Base {

    /**
     * The bottom bar places each of its pages in frame_container, so this is the page the user
     * currently sees.
     */
    static Fragment shown(Home_Activity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void homeWithoutSessionOpensLogin() {
        // setup runs create, start and resume; with nobody signed in, the activity finishes itself
        // during these steps and starts login instead.
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(LoginUser_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bottomBarOpensExploreHistoryAndCoinShop() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        Home_Activity home = home();
        assertTrue(shown(home) instanceof Explore_User_Fragment);
        // ahBottomNavigation is static, so it belongs to the Home_Activity created last.
        // idleFor(0) lets the fragment transaction run before the check.
        Home_Activity.ahBottomNavigation.setCurrentItem(1);
        idleFor(0);
        assertTrue(shown(home) instanceof History_User_Fragment);
        Home_Activity.ahBottomNavigation.setCurrentItem(2);
        idleFor(0);
        assertTrue(shown(home) instanceof CoinFragment1);
    }

    @Test
    public void cameraPageShowsFrontCameraPreview() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        Home_Activity home = home();
        // Explore holds its pages as child fragments, and the first of them is the camera page.
        Fragment page = shown(home).getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof ScreenSlidePageFragment1);
        ShowCamera showCamera = (ShowCamera) ((FrameLayout) page.getView().findViewById(R.id.fragment_container)).getChildAt(0);
        SurfaceHolder holder = showCamera.getHolder();
        // Robolectric creates no real surface, so the callbacks are called by hand. Creation must
        // start the preview, and destruction must both stop it and release the camera.
        showCamera.surfaceCreated(holder);
        assertTrue(shadowOf(showCamera.camera).isPreviewing());
        showCamera.surfaceDestroyed(holder);
        assertFalse(shadowOf(showCamera.camera).isPreviewing());
        assertTrue(shadowOf(showCamera.camera).isReleased());
    }

    /**
     * The dialog's list gets its adapter asynchronously, so the method waits for it before
     * measuring. The explicit layout is needed because without it no view holders are bound and
     * findViewHolderForAdapterPosition returns null.
     */
    RecyclerView openRegionDialog() throws Exception {
        home();
        Explore_User_Fragment.btn_location.performClick();
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.rv_country);
        waitUntil(() -> countries.getAdapter() != null);
        // A spec of 0 is UNSPECIFIED; the 500 by 2000 layout is tall enough to bind the first
        // rows.
        countries.measure(0, 0);
        countries.layout(0, 0, 500, 2000);
        return countries;
    }

    @Test
    public void regionDialogListsServerCountriesAndGlobalIsFree() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        // With Japan as the current country, opening the dialog must leave the default region
        // radio unselected.
        new SessionManager(app).setPref(Constant_Data.COUNTRY, "Japan");
        RecyclerView countries = openRegionDialog();
        // The row count is the length of the country list the server sends.
        assertEquals(6, countries.getAdapter().getItemCount());
        assertFalse(Explore_User_Fragment.rd_default_region.isSelected());

        // The user has 0 coins, yet the global row is still applied, to the pref, the button text
        // and the radio.
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_global).performClick();
        assertEquals(Constant_Data.GLOBAL, new SessionManager(app).getPref(Constant_Data.COUNTRY));
        assertEquals(Constant_Data.GLOBAL, Explore_User_Fragment.btn_location.getText().toString());
        assertTrue(Explore_User_Fragment.rd_default_region.isSelected());
    }

    @Test
    public void countryCostsCoinsOrOpensBuyDialogToCoinShop() throws Exception {
        // 5 coins is not enough for a country row, while the 10 coins of the second user below
        // are.
        signIn(newUser(Constant_Data.MALE, 5));
        RecyclerView countries = openRegionDialog();
        Dialog region = ShadowDialog.getLatestDialog();
        View row = countries.findViewHolderForAdapterPosition(1).itemView;
        // The price is laid out to the right of the title within the row.
        assertTrue(row.findViewById(R.id.tv_price).getLeft() > row.findViewById(R.id.titleView).getRight());
        row.performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        // A refused purchase leaves COUNTRY at its GLOBAL default.
        assertEquals(Constant_Data.GLOBAL, new SessionManager(app).getPref(Constant_Data.COUNTRY));
        // The buy dialog's right button leads to the coin shop, which is bottom bar item 2
        // (CoinFragment1), and closes both dialogs.
        buy.findViewById(R.id.right_button).performClick();
        idleFor(0);
        assertEquals(2, Home_Activity.ahBottomNavigation.getCurrentItem());
        assertFalse(buy.isShowing() || region.isShowing());

        // A fresh user with 10 coins picks the same row at position 1, and it is applied with no
        // buy dialog.
        signIn(newUser(Constant_Data.MALE, 10));
        countries = openRegionDialog();
        countries.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("United States", new SessionManager(app).getPref(Constant_Data.COUNTRY));
        assertEquals("United States", Explore_User_Fragment.btn_location.getText().toString());
    }

    @Test
    public void genderFilterSetsPreference() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        Home_Activity home = home();
        TextView female = home.findViewById(R.id.btn_female);
        // One click both stores the preference and moves the selection from btn_both to
        // btn_female.
        female.performClick();
        assertEquals(Constant_Data.FEMALE, new SessionManager(app).getPref(Constant_Data.GENDER));
        assertTrue(female.isSelected());
        assertFalse(home.findViewById(R.id.btn_both).isSelected());
    }
}
