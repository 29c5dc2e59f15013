/*
 * Base for Robolectric tests that run against a live server through the app's own Retrofit client
 * and Socket.IO. Each test starts the host, signs users up through the REST API, and writes a user
 * into SessionManager so activities start logged in. Helpers poll the main looper until a
 * condition holds, open extra sockets as other users, and read started intents and toasts from
 * Robolectric shadows. After each test every peer socket is closed, along with the app's own
 * socket.
 */
package com.daldefen.girlslivetalk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.Links;
import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test on the host with the server stand-in that the build starts; users are made on that server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App_Test_Base {
    /**
     * Static, so names stay unique across tests in one JVM: the pre-increment gives User1 first,
     * then User2.
     */
    static int users;
    String email;
    Application app;
    /**
     * Built when the test instance is created, from the static client of that moment; replacing
     * that client later does not redirect these calls.
     */
    API_Interface_Data api = API_Client_Key_Data.getClient().create(API_Interface_Data.class);
    List<Socket> peers = new ArrayList<>();

    @Before
    public void startHost() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeSockets() {
        for (Socket peer : peers) {
            peer.close();
        }
        if (SocketConnection.socket != null) {
            SocketConnection.socket.close();
        }
        // Clears the static flag so the next test does not find a connection marked as made.
        SocketConnection.SocketConnected = false;
    }

    Model_User_Data newUser(String gender, int coins) throws Exception {
        Model_User_Data user = new Model_User_Data();
        user.setName("User" + ++users);
        // nanoTime keeps emails distinct between runs against the same server, and the field keeps
        // the last one made.
        user.setEmail(email = System.nanoTime() + "@test.example");
        user.setPassword("secret");
        user.setCountry("India");
        // Synchronous calls in order: sign-up, then optionally gender and birth date, then coins.
        // Each reply replaces user, so the coin update uses the JWT from the latest reply.
        user = toUser(api.SignUp(user).execute().body());
        if (gender != null) {
            user = toUser(api.UpdateGender(user.get_id(), gender, "01/01/1990").execute().body());
        }
        return toUser(api.UpdateUserCoin(user.getJWT(), coins).execute().body());
    }

    /**
     * Only writes the session, so any activity built afterwards starts logged in.
     */
    Model_User_Data signIn(Model_User_Data user) {
        SessionManager sessionManager = new SessionManager(app);
        sessionManager.createLoginSession(user);
        sessionManager.setLogin(true);
        return user;
    }

    /**
     * The same JSON round trip the login screen uses, which maps Gson's generic maps onto the
     * model.
     */
    static Model_User_Data toUser(Object body) {
        return new Gson().fromJson(new Gson().toJson(body), Model_User_Data.class);
    }

    /**
     * Polls up to 500 rounds. Each round advances the main looper 50 ms of simulated time and
     * sleeps 20 ms of real time so network threads can progress. That gives about 10 s of real
     * waiting before the assertion fails.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue(i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs main-looper tasks that fall due within that much simulated time, so idleFor(0) runs
     * only what is already due.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * forceNew opens a separate connection rather than sharing one, so each peer acts as its own
     * user, named in the query by its JWT and id.
     */
    Socket peer(Model_User_Data user) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "auth_token=" + user.getJWT() + "&userId=" + user.get_id();
        Socket socket = IO.socket(Links.URL, options).connect();
        peers.add(socket);
        // Returns only once connected, so emits made right after are not sent before the
        // handshake.
        waitUntil(socket::connected);
        return socket;
    }

    ActivityController<Home_Activity> homeController;

    Home_Activity home() {
        // setup drives the activity to resumed and visible; the controller is kept so a test can
        // recreate the activity.
        return (homeController = Robolectric.buildActivity(Home_Activity.class).setup()).get();
    }

    /**
     * Pops the next intent recorded by startActivity, so each call consumes one.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
