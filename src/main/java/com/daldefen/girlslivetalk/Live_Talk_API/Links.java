package com.daldefen.girlslivetalk.Live_Talk_API;

public class Links {

    // The server's address; the system property "links.url" points it elsewhere, e.g. at a local server.
    public static final String URL = System.getProperty("links.url", "http://203.0.113.10:1010");
    public static final String VIDEO_URI = URL + "/videos/";
}
