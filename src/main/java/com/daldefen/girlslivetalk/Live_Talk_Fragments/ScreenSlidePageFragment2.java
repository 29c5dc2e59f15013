/*
 * Runs the matching countdown on a page inside Explore_User_Fragment. Each time the page becomes
 * visible, Open connects the shared socket and builds a 4-second timer that ticks each second.
 * Once the socket reports connected, on a tick or at the end, it opens Main_User_Activity; at the
 * end with no connection, Open runs again and reconnects. Filters other than both genders and
 * global need enough coins before the timer starts. The timer is kept in a static field so that
 * hiding or destroying the page can cancel it.
 */
package com.daldefen.girlslivetalk.Live_Talk_Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daldefen.girlslivetalk.Constant_Data;
import com.daldefen.girlslivetalk.Home_Activity;
import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.daldefen.girlslivetalk.Logger_Data;
import com.daldefen.girlslivetalk.Main_User_Activity;
import com.daldefen.girlslivetalk.R;

public class ScreenSlidePageFragment2 extends Fragment {

    /**
     * Static, and replaced by each call to Open, so cancel calls reach only the latest timer.
     */
    public static CountDownTimer countDownTimer;
    FrameLayout CameraView;
    TextView scoket;
    Model_User_Data modelUserData ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page2, container, false);
        scoket=rootView.findViewById(R.id.scoket);

        return rootView;
    }



    /**
     * Matching starts each time this page becomes visible to the user, and stops when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            Open();
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void Open(){
        SocketConnection.connect(getActivity());
        // 4000 ms with 1000 ms ticks gives about four ticks. The label shows whole seconds left,
        // e.g. 2950 ms shows 2.
        countDownTimer = new CountDownTimer(4000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Once connected, the tick opens the call screen and cancels the timer, so
                // onFinish does not open it a second time.
                if (SocketConnection.socket.connected()) {

                    startActivity(new Intent(getActivity(), Main_User_Activity.class));
                    countDownTimer.cancel();
                }
                scoket.setText("Find Best Matching "+millisUntilFinished/1000);

            }

            @Override
            public void onFinish() {
                Logger_Data.message("Open mEdthod call--" + SocketConnection.socket.connected());
                // Still disconnected at the end: Open reconnects and, if the coin check passes,
                // starts a fresh timer. Matching therefore repeats until the socket connects, the
                // check fails or the timer is cancelled.
                if (!SocketConnection.socket.connected()) {

                    Open();
                } else {
                    startActivity(new Intent(getActivity(), Main_User_Activity.class));

                }

            }
        };

        // Any filter other than both genders and global costs required_coin. A user short of coins
        // gets a toast, the filters reset (on the server and on Explore too) so the next try is
        // free, and the timer is not started.
        if(needCoin()){
            // The user is read from the session on first need and reused by later calls to Open.
            if (modelUserData == null) {
                modelUserData = ((Home_Activity)getActivity()).sessionManager.getUserDetails();
            }
            // required_coin is a string resource parsed as an integer, and a balance equal to it
            // is enough.
            if (modelUserData.getCoin()>= Integer.valueOf(getString(R.string.required_coin))){
                startCalling();
            }else{
                Toast.makeText(getActivity(), getString(R.string.not_enough_coin_for_matching), Toast.LENGTH_SHORT).show();
                ((Explore_User_Fragment)getParentFragment()).resetFilters();
            }
        }else{
            startCalling();
        }
    }

    /**
     * True unless the gender preference equals BOTH and the country equals GLOBAL. For example,
     * gender BOTH with one chosen country needs coins.
     */
    public boolean needCoin(){
        return !(((Home_Activity)getActivity()).sessionManager.getPref(Constant_Data.GENDER).equals(Constant_Data.BOTH) &&
                ((Home_Activity)getActivity()).sessionManager.getPref(Constant_Data.COUNTRY).equals(Constant_Data.GLOBAL));
    }

    /**
     * Starts the timer that Open has just built. Open is the only caller shown, so the timer is
     * always set by then.
     */
    public void startCalling(){
        countDownTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Leaving Explore destroys the page without hiding it; matching stops here too.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
