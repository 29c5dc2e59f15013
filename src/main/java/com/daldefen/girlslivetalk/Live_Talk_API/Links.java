package com.daldefen.girlslivetalk.Live_Talk_API;

public class Links {

    public static final String URL = "http://203.0.113.10:1010";
    public static final String VIDEO_URI = "http://203.0.113.10:1010/videos/";
}
