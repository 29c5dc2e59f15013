/*
 * Opens one Socket.IO connection to the server and keeps it in static fields shared across the
 * app, sending the JWT and user id from the stored session as connection query parameters. connect
 * only builds a new socket while SocketConnected is false. The connect and disconnect listeners
 * switch that flag, so calls made while the socket is up return the existing one. If the URL
 * cannot be parsed, the stack trace is printed and the previous socket value, which may be null,
 * is returned.
 */
package com.daldefen.girlslivetalk.Live_Talk_API;

import android.content.Context;
import android.util.Log;

import com.daldefen.girlslivetalk.Constant_Data;
import com.daldefen.girlslivetalk.Logger_Data;
import com.daldefen.girlslivetalk.SessionManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class SocketConnection {
   public static Socket socket;
public static boolean SocketConnected;
   public static SessionManager sessionManager;
    public static IO.Options options;
    /**
     * Synchronized on the class, so two callers cannot both see the flag as false and each build a
     * socket.
     */
    public static synchronized Socket connect(Context context) {

        try {

            Logger_Data.message("connect medthod call--SocketConnected---"+SocketConnected);
            if(SocketConnected==false) {
                Logger_Data.message("socket connect inside ");
        sessionManager = new SessionManager(context);
        options = new IO.Options();


        options.forceNew = false;
        // With reconnection off, a dropped link stays down until a later connect() call sees the
        // flag cleared and builds a fresh socket.
        options.reconnection = false;
        options.multiplex = false;
        // The user id's parameter name comes from Constant_Data.UserId.
        options.query = "auth_token=" + sessionManager.getUserDetails().getJWT() + "&" + Constant_Data.UserId + "=" + sessionManager.getUserDetails().get_id();
        // the query carries the auth token, so it is not logged
        Log.d("socket", "Connected");

        Logger_Data.message("options.query-- ");


            socket = IO.socket(Links.URL,options);

            socket.connect();

            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger_Data.message("socket EVENT_DISCONNECT---");
                    SocketConnected = false;

                }
            });
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger_Data.message("socket EVENT_CONNECT---");

                    SocketConnected = true;

                }
            });
            socket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger_Data.message("socket EVENT_ERROR---");

                }
            });
        }
    }catch (
    URISyntaxException e) {
        e.printStackTrace();
    }
        return socket;

    }
}
