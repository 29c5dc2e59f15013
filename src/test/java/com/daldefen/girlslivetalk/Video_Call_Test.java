/*
 * Runs Main_User_Activity against the server, with partners that are further socket clients made
 * by peer. partnerWaiting queues a partner that wants a male match; it records its events in
 * partnerGot, answers any offer with an SDP answer and one ICE candidate, and is waiting before
 * the app user arrives. callScreen signs in and connects SocketConnection before building the
 * activity, call adds idle time, and connected waits until the call is connected and shows the
 * partner's name. The tests then cover history, coin charges, ending and skipping calls, partner
 * leave, mic and speaker toggles, reporting, the exit dialog, a bad token and the no-match video.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.google.gson.Gson;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/**
 * The call screen, matched by the server stand-in with a partner that is another client of it.
 */
public class Video_Call_Test extends App_Test_Base {
    /**
     * user is the app side; partner is the partner created last, and connected compares against
     * its name.
     */
    Model_User_Data user, partner;
    /**
     * All partners of a test add to this list from socket threads, so it is a copy-on-write list.
     */
    List<String> partnerGot = new CopyOnWriteArrayList<>();

    // A partner that wants a male partner waits for a match; it answers the app's offer and sends its candidate.
    void partnerWaiting(String gender) throws Exception {
        partner = newUser(gender, 0);
        Socket socket = peer(partner);
        socket.emit(Constant_Data.SETGENDER, new JSONObject().put(Constant_Data.GENDER, Constant_Data.MALE));
        for (String event : new String[]{"candidate", "Leave", "NoMatchingFounds"}) {
            // Each iteration's event is a new effectively final variable, so every handler records
            // its own name.
            socket.on(event, args -> partnerGot.add(event));
        }
        socket.on("offer", args -> {
            try {
                // from is the sender's id; the answer and the candidate go back to it through To.
                String from = ((JSONObject) args[0]).getString("from");
                socket.emit("answer", new JSONObject().put("sdp", "v=0 answer of the partner").put("To", from));
                socket.emit("candidate", new JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0)
                        .put("sdp", "candidate:1 1 udp 1 127.0.0.1 9 typ host").put("To", from));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        socket.emit("doconnect", new JSONObject());
        // NoMatchingFounds means the partner is queued, so the app user created next finds it
        // waiting.
        waitUntil(() -> partnerGot.contains("NoMatchingFounds"));
    }

    // As the matching page does: the socket is connected before the call screen opens.
    Main_User_Activity callScreen(Model_User_Data user) throws Exception {
        signIn(user);
        // No home page runs here, so the socket is connected explicitly and awaited.
        SocketConnection.connect(app);
        waitUntil(() -> SocketConnection.SocketConnected);
        return Robolectric.buildActivity(Main_User_Activity.class).setup().get();
    }

    Main_User_Activity call(Model_User_Data user) throws Exception {
        Main_User_Activity call = callScreen(user);
        idleFor(1);
        return call;
    }

    Main_User_Activity connectedCall() throws Exception {
        partnerWaiting(Constant_Data.FEMALE);
        user = newUser(Constant_Data.MALE, 50);
        return connected(call(user));
    }

    Main_User_Activity connected(Main_User_Activity call) throws Exception {
        // Both conditions are needed: the connected flag, and the partner's name, which arrives
        // from the server after the connection.
        waitUntil(() -> call.connected && partner.getName().equals(call.TvUserName.getText().toString()));
        return call;
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the message view inside an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void connectedCallShowsPartnerRecordsHistoryAndChargesFilterCoins() throws Exception {
        // The India country filter is set before the call starts, so it is charged once connected.
        new SessionManager(app).setPref(Constant_Data.COUNTRY, "India");
        Main_User_Activity call = connectedCall();
        assertEquals(View.VISIBLE, call.RvProfile.getVisibility());
        assertEquals("India", call.TvCountryName.getText().toString());
        assertTrue(partnerGot.contains("candidate"));
        waitUntil(() -> api.GetHistoryList(user.get_id()).execute().body().size() == 1);
        assertEquals(partner.getName(), api.GetHistoryList(user.get_id()).execute().body().get(0).getName());
        // 50 coins minus the India filter's charge leaves 40, first on the server and then in the
        // session.
        waitUntil(() -> api.GetUser(user.get_id()).execute().body().getCoin() == 40);
        assertEquals(40, new SessionManager(app).getUserDetails().getCoin());
    }

    // Both filters are charged, never below 0 coins.
    @Test
    public void genderFilterChosenOnExploreDecidesTheMatch() throws Exception {
        partnerWaiting(Constant_Data.FEMALE);
        // Two partners are queued, the female one first; partner now refers to the male one, so
        // connected shows that the Male button chose the match.
        partnerWaiting(Constant_Data.MALE);
        user = signIn(newUser(Constant_Data.MALE, 10));
        new SessionManager(app).setPref(Constant_Data.COUNTRY, "India");
        home().findViewById(R.id.btn_male).performClick();
        waitUntil(() -> SocketConnection.SocketConnected);
        Main_User_Activity call = Robolectric.buildActivity(Main_User_Activity.class).setup().get();
        idleFor(1);
        connected(call);
        waitUntil(() -> new SessionManager(app).getUserDetails().getCoin() != 10);
        // From 10 coins, the gender and India charges together leave 0.
        assertEquals(0, new SessionManager(app).getUserDetails().getCoin());
        waitUntil(() -> api.GetUser(user.get_id()).execute().body().getCoin() == 0);
    }

    @Test
    public void endingTheCallTellsThePartner() throws Exception {
        Main_User_Activity call = connectedCall();
        // Disconnect finishes the screen, and the server passes Leave on to the partner.
        call.findViewById(R.id.button_call_disconnect).performClick();
        assertTrue(call.isFinishing());
        waitUntil(() -> partnerGot.contains("Leave"));
    }

    @Test
    public void nextEndsTheChatAndGoesToANewMatch() throws Exception {
        Main_User_Activity call = connectedCall();
        // Next finishes this call, starts a new call screen and tells the partner Leave.
        call.findViewById(R.id.tv_next).performClick();
        assertTrue(call.isFinishing());
        assertEquals(Main_User_Activity.class.getName(), nextStarted().getComponent().getClassName());
        waitUntil(() -> partnerGot.contains("Leave"));
    }

    @Test
    public void partnerLeavingShowsBuddyLeft() throws Exception {
        Main_User_Activity call = connectedCall();
        // peers.get(0) is the only partner's socket; its Leave is addressed to the app user.
        peers.get(0).emit("Leave", new JSONObject().put("To", user.get_id()));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.buddyLeft), message(dialog));
        // The dialog's positive button closes the call screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(call.isFinishing());
    }

    @Test
    public void callDetailsCallButtonEndsTheRunningCall() throws Exception {
        Main_User_Activity call = call(newUser(Constant_Data.MALE, 0));
        Call_Details details = Robolectric.buildActivity(Call_Details.class).setup().get();
        // Call_Details is opened while a call runs, and its Call button finishes that call.
        details.findViewById(R.id.Call).performClick();
        idleFor(0);
        assertTrue(call.isFinishing());
    }

    static int icon(ImageView button) {
        // getCreatedFromResId gives the resource a drawable came from, so icons can be compared by
        // id.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void micAndSpeakerTogglesAreKept() throws Exception {
        Main_User_Activity call = call(newUser(Constant_Data.MALE, 0));
        assertEquals(R.mipmap.ic_mic, icon(call.btn_mic));
        ArrayList<View> words = new ArrayList<>();
        for (int word : new int[]{R.string.mic, R.string.speaker}) {
            // Each label is searched within the button container; a total of 2 means each appears
            // once.
            call.findViewById(R.id.buttons_call_container).findViewsWithText(words, app.getString(word), View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(2, words.size());
        call.findViewById(R.id.button_mic).performClick();
        // The toggle state is kept in Utiles_Data; mic off also disables the local audio track and
        // swaps the icon.
        assertFalse(Utiles_Data.GetFirstValue("mic"));
        assertFalse(call.localAudioTrack.enabled());
        assertEquals(R.drawable.mute_icon1, icon(call.btn_mic));
        call.findViewById(R.id.button_speaker).performClick();
        assertFalse(Utiles_Data.GetFirstValue("speaker"));
        assertFalse(call.audioManager.isSpeakerphoneOn());
        // A second click turns the mic back on and restores both the track and the icon.
        call.findViewById(R.id.button_mic).performClick();
        assertTrue(Utiles_Data.GetFirstValue("mic"));
        assertTrue(call.localAudioTrack.enabled());
        assertEquals(R.mipmap.ic_mic, icon(call.btn_mic));
    }

    @Test
    public void reportWritesMailToAdmin() throws Exception {
        Main_User_Activity call = call(newUser(Constant_Data.MALE, 0));
        call.findViewById(R.id.img_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(0);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI, the scheme-specific part is the address, here adminmain.
        assertEquals(app.getString(R.string.adminmain), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void exitDialogStopsOnlyOnYesAfterStart() throws Exception {
        Main_User_Activity call = callScreen(newUser(Constant_Data.MALE, 0));
        call.onBackPressed();
        // Yes right after opening is refused with the stopafter2 toast, and the screen stays.
        call.dialogExit.findViewById(R.id.btnYes).performClick();
        assertEquals(app.getString(R.string.stopafter2), toast());
        assertFalse(call.isFinishing());
        // After this idle time, the exit dialog's Yes is allowed.
        idleFor(1);
        call.onBackPressed();
        assertTrue(call.dialogExit.isShowing());
        // No only closes the dialog and leaves the call running.
        call.dialogExit.findViewById(R.id.btnNo).performClick();
        assertFalse(call.dialogExit.isShowing() || call.isFinishing());
        call.onBackPressed();
        call.dialogExit.findViewById(R.id.btnYes).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void badTokenGetsNoAuthToastAndCloses() throws Exception {
        Model_User_Data user = newUser(Constant_Data.MALE, 0);
        // The user is copied through JSON with the JWT replaced by forged, so the server rejects
        // the socket login.
        Model_User_Data forged = new Gson().fromJson(new Gson().toJson(user).replace(user.getJWT(), "forged"), Model_User_Data.class);
        Main_User_Activity call = call(forged);
        waitUntil(call::isFinishing);
        assertEquals(app.getString(R.string.user_not_authenticated), toast());
    }

    @Test
    public void nobodyToMatchPlaysServerVideoThenNoBuddyDialog() throws Exception {
        Main_User_Activity call = call(newUser(Constant_Data.MALE, 0));
        waitUntil(() -> {
            // Each poll advances 25 more units, until the call screen's MediaPlayer has been given
            // a source.
            idleFor(25);
            return shadowOf(call.mediaPlayer).getDataSource() != null;
        });
        // The no-match video comes from the links.url system property followed by
        // /videos/nouser1.mp4.
        assertEquals(DataSource.toDataSource(System.getProperty("links.url") + "/videos/nouser1.mp4"), shadowOf(call.mediaPlayer).getDataSource());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // After the video, the NoBuddyFound dialog appears.
        assertEquals(app.getString(R.string.NoBuddyFound), message(ShadowDialog.getLatestDialog()));
    }
}
