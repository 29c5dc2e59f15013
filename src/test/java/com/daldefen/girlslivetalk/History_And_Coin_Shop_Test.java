/*
 * Drives the History and coin shop tabs of a real Home_Activity against the server. Each test
 * signs a user in, opens a tab through the static bottom navigation, and polls until the
 * fragment's asynchronous load shows. It checks the rows, the empty and ad states, and purchases
 * through the host's billing. It also checks what happens when the server is down or answers with
 * an error. serverDown swaps the app's static Retrofit client by reflection and an @After hook
 * puts it back, while the test's own api proxy, built earlier, still reaches the server.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_Fragments.CoinFragment1;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

/**
 * The History and coin shop tabs, with the native ad above them.
 */
public class History_And_Coin_Shop_Test extends App_Test_Base {
    Home_Activity home;

    /**
     * Builds a fresh Home_Activity on each call, so a second call in one test works on a new
     * activity. idleFor(0) runs the queued fragment transaction so the shown fragment's view
     * exists.
     */
    View tab(int position) {
        home = home();
        Home_Activity.ahBottomNavigation.setCurrentItem(position);
        idleFor(0);
        return Home_And_Explore_Test.shown(home).getView();
    }

    /**
     * Waits for the adapter, which is set once the tab's request answers. It then measures and
     * lays the list out by hand at 500 by 2000 px so findViewHolderForAdapterPosition finds bound
     * rows without a real frame.
     */
    RecyclerView list(int position, int listId) throws Exception {
        RecyclerView list = tab(position).findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // A past call with the partner, recorded by the server as when the app reports a connected call.
    Model_User_Data userWithHistory(int coins) throws Exception {
        Model_User_Data partner = newUser(Constant_Data.FEMALE, 0);
        Model_User_Data user = signIn(newUser(Constant_Data.MALE, coins));
        // The socket belongs to user, and the partner is named by id; the partner itself opens no
        // socket.
        peer(user).emit("connected", new JSONObject().put("To", partner.get_id()).put("Time", ""));
        // Polls the REST API until exactly one entry exists, so the tab loads a non-empty list.
        waitUntil(() -> api.GetHistoryList(user.get_id()).execute().body().size() == 1);
        return partner;
    }

    // The server's UTC time shows in the device's zone.
    @Test
    public void historyListsPastCallsWithTheirTime() throws Exception {
        Model_User_Data partner = userWithHistory(0);
        TimeZone zone = TimeZone.getDefault();
        // Pins the default zone so the expected text does not depend on the machine; the finally
        // block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            View row = list(1, R.id.rv_history).findViewHolderForAdapterPosition(0).itemView;
            assertEquals(partner.getName(), text(row, R.id.tv_name));
            assertEquals("India", text(row, R.id.tv_country));
            String created = api.GetHistoryList(home.sessionManager.getUserDetails().get_id()).execute().body().get(0).getCreated();
            // The expected text is formatted from the server's own timestamp. For example, an
            // instant at 10:00 UTC shows as 15:30 in Kolkata, which is UTC+5:30.
            assertEquals(DateTimeFormatter.ofPattern("HH:mm dd/MM/yyyy").format(Instant.parse(created).atZone(ZoneId.of("Asia/Kolkata"))), text(row, R.id.tv_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void emptyHistoryShowsEmptyText() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        View view = tab(1);
        // Polled, because the empty state is set only when the request answers.
        waitUntil(() -> view.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.rv_history).getVisibility());
    }

    @Test
    public void historyRowNeedsCallCoinsElseOffersPurchase() throws Exception {
        // First pass: with 0 coins a row click opens the purchase dialog, whose button must switch
        // to tab 2 and close the dialog.
        userWithHistory(0);
        RecyclerView list = list(1, R.id.rv_history);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_root).performClick();
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase.isShowing());
        purchase.findViewById(R.id.tv_purchase).performClick();
        idleFor(0);
        assertEquals(2, Home_Activity.ahBottomNavigation.getCurrentItem());
        assertFalse(purchase.isShowing());

        // Second pass: a new partner, and a user with 20 coins, gets the connecting dialog. The
        // partner has no open socket, so after 3 simulated seconds the not-available toast
        // appears.
        userWithHistory(20);
        list = list(1, R.id.rv_history);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_root).performClick();
        assertEquals(app.getString(R.string.connecting), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogText));
        idleFor(3);
        assertEquals(app.getString(R.string.user_is_not_available_now), toast());

        // Turning the device while "connecting" shows makes the tab anew; the one left shows nothing.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_root).performClick();
        // No assertion follows, so the test passes if the delayed step runs without throwing on
        // the recreated activity.
        homeController.recreate();
        idleFor(3);
    }

    // The failure toast; a failure handled once the user has left the tab shows nothing.
    @Test
    public void historyServerDownShowsToastUnlessLeft() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        // Must come before tab(1), so the tab's first request already fails.
        serverDown();
        tab(1);
        waitUntil(() -> app.getString(R.string.server_maintanance).equals(toast()));
        leaveBeforeTheFailure(1);
    }

    // Opens the tab and leaves it for Explore after its request failed, before the failure is handled.
    void leaveBeforeTheFailure(int position) throws Exception {
        // Clears the toast from the earlier failure, so the final assertNull sees only toasts
        // raised here.
        ShadowToast.reset();
        Home_Activity.ahBottomNavigation.setCurrentItem(position);
        // Runs the transaction now, so the tab's request starts at once.
        home.getSupportFragmentManager().executePendingTransactions();
        // Real time for the request to fail on its background thread. Its callback is then queued
        // on the paused main looper but not yet run.
        Thread.sleep(500);
        // Switches away before idling, so the queued failure callback runs only after the tab's
        // fragment is replaced.
        Home_Activity.ahBottomNavigation.setCurrentItem(0);
        home.getSupportFragmentManager().executePendingTransactions();
        idleFor(1);
        assertNull(toast());
    }

    @Test
    public void historyServerErrorGoesBackToExplore() throws Exception {
        // A session whose user id the server does not know, so the History request gets an error
        // status and the tab should return to item 0.
        signIn(toUser(new Gson().fromJson("{_id: unknown}", Object.class)));
        tab(1);
        waitUntil(() -> Home_Activity.ahBottomNavigation.getCurrentItem() == 0);
    }

    @Test
    public void nativeAdShowsAboveHistoryAndCoinShop() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        // Both tabs are checked, each on a fresh activity from tab().
        for (int position : new int[]{1, 2}) {
            View view = tab(position);
            waitUntil(() -> view.findViewById(R.id.fl_adplaceholder).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, view.findViewById(R.id.fl_adplaceholder).getVisibility());
            assertFalse(text(view, R.id.ad_headline).isEmpty());
        }
    }

    @Test
    public void coinShopShowsStorePacksAndStoreAnswersUnpaid() throws Exception {
        Model_User_Data user = signIn(newUser(Constant_Data.MALE, 0));
        RecyclerView grid = list(2, R.id.itemList);
        View view = home.findViewById(R.id.frame_container);
        // The host's store lists three packs; row 1 is the 500-coin pack with its store price on
        // the buy button.
        assertEquals(3, grid.getAdapter().getItemCount());
        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("500", text(row, R.id.name));
        assertEquals("$3.99", text(row, R.id.buyButton));

        // The click starts a purchase the store leaves unpaid, so neither the shown balance nor
        // the server's balance moves from 0.
        row.performClick();
        idleFor(1);
        assertEquals("0", text(view, R.id.myGem));
        assertEquals(0, api.GetUser(user.get_id()).execute().body().getCoin());
    }

    @Test
    public void purchaseIsConsumedRegisteredAndCredited() throws Exception {
        Model_User_Data user = signIn(newUser(Constant_Data.MALE, 0));
        list(2, R.id.itemList);
        View view = home.findViewById(R.id.frame_container);
        CoinFragment1 shop = (CoinFragment1) Home_And_Explore_Test.shown(home);
        // Adds an owned purchase to the host billing and reloads owned items. It then calls the
        // purchase callback directly, as the billing library would, so registration and crediting
        // run.
        Host.billing.addPurchase(app.getPackageName(), "coins_500");
        shop.billingProcessor.loadOwnedPurchasesFromGoogle();
        shop.onProductPurchased("coins_500", shop.billingProcessor.getPurchaseTransactionDetails("coins_500"));
        // Waits for the credited balance to show: 0 plus the 500-coin pack gives 500.
        waitUntil(() -> "500".equals(text(view, R.id.myGem)));
        assertEquals(app.getString(R.string.purchase_done_suc), toast());
        assertEquals(500, api.GetUser(user.get_id()).execute().body().getCoin());
        // After a reload the product is no longer owned, which shows the purchase was consumed and
        // can be bought again.
        shop.billingProcessor.loadOwnedPurchasesFromGoogle();
        assertFalse(shop.billingProcessor.isPurchased("coins_500"));
    }

    @Test
    public void coinShopCloseOrServerDownGoesBackToExplore() throws Exception {
        signIn(newUser(Constant_Data.MALE, 0));
        list(2, R.id.itemList);
        // The close button must return to tab 0.
        home.findViewById(R.id.gemshopClose).performClick();
        idleFor(0);
        assertEquals(0, Home_Activity.ahBottomNavigation.getCurrentItem());

        // The same failure path as History: with the server down, the coin shop shows the toast
        // and goes back to Explore.
        serverDown();
        tab(2);
        waitUntil(() -> Home_Activity.ahBottomNavigation.getCurrentItem() == 0);
        assertEquals(app.getString(R.string.server_maintanance), toast());
        leaveBeforeTheFailure(2);
    }

    /**
     * The client held before serverDown ran, or null when the test never took the server down.
     */
    Retrofit server;

    // Points the app's REST client at a closed port until the test ends.
    void serverDown() throws Exception {
        server = API_Client_Key_Data.getClient();
        // The target is null because the field is static. newBuilder keeps the Gson converter and
        // the main-thread callback executor and changes only the base URL.
        client().set(null, server.newBuilder().baseUrl("http://127.0.0.1:9/").build());
    }

    @After
    public void serverUp() throws Exception {
        // Restores only when serverDown ran, so other tests keep the lazily built client.
        if (server != null) {
            client().set(null, server);
        }
    }

    /**
     * Reflection opens the private static field so tests can read and replace it.
     */
    static Field client() throws Exception {
        Field client = API_Client_Key_Data.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        return client;
    }
}
