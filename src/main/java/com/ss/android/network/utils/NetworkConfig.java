package com.ss.android.network.utils;

/** Settings the network layer reads: the api host mode, the video api config and the user agent. */
public class NetworkConfig {
    private static volatile int sHostMode;
    private static volatile Object sVideoConfig;
    private static volatile String sUserAgent;

    public static void setHostMode(int hostMode) {
        sHostMode = hostMode;
    }

    public static int getHostMode() {
        return sHostMode;
    }

    public static void setVideoConfig(Object config) {
        sVideoConfig = config;
    }

    public static Object getVideoConfig() {
        return sVideoConfig;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }
}
