/*
 * Shows the home screen only for a stored login, and otherwise hands over to the login screen. It
 * builds three bottom-navigation items whose listener swaps a newly created fragment into the
 * frame container on every selection. The navigation view sits in a public static field, so other
 * code and tests can switch tabs. Selecting item 0 at the end of onCreate goes through that same
 * listener to show the first tab, and activity results are passed on to the attached fragments.
 */
package com.daldefen.girlslivetalk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.CoinFragment1;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.Explore_User_Fragment;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.History_User_Fragment;

/**
 * The signed-in home: a bottom bar with Explore (0), History (1) and the coin shop (2).
 */
public class Home_Activity extends AppCompatActivity {
    public SessionManager sessionManager;
    public static AHBottomNavigation ahBottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // Without a session the activity finishes and starts login, and the return skips
        // setContentView, so no layout or navigation is built.
        if (!sessionManager.isLoggedIn()) {
            finish();
            startActivity(new Intent(this, LoginUser_Activity.class));
            return;
        }
        setContentView(R.layout.activity_home);

        ahBottomNavigation = findViewById(R.id.bottom_navigation);
        ahBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.explore), android.R.drawable.ic_menu_camera));
        ahBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.history), android.R.drawable.ic_menu_recent_history));
        ahBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.coin_shop), android.R.drawable.ic_menu_add));
        // The wasSelected flag is not checked, so a call for the tab already shown still replaces
        // it with a new instance and its state is lost. Any position other than 0 or 1 falls to
        // the coin shop.
        ahBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                Fragment fragment;
                if (position == 0) {
                    fragment = new Explore_User_Fragment();
                } else if (position == 1) {
                    fragment = new History_User_Fragment(Home_Activity.this);
                } else {
                    fragment = new CoinFragment1(Home_Activity.this);
                }
                // commit() is asynchronous, so the new fragment is attached only when the main
                // thread next runs pending transactions.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
                return true;
            }
        });
        // The current item is set after the listener is registered, so the listener builds the
        // first tab.
        ahBottomNavigation.setCurrentItem(0);
    }

    // The store's purchase result comes back here; the coin shop handles it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds gets every result, not only the fragment on screen, so
        // each must ignore request codes it did not start.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
