package com.ss.android.framework.retrofit;

/**
 * Which network stack carries api requests: 1 is the maker's TTNet stack, 0 OkHttp with Retrofit.
 * TTNet is not part of this build, so requests always take OkHttp.
 */
public class NetworkClientSelector {
    public static final int CLIENT_OKHTTP = 0;
    public static final int CLIENT_TTNET = 1;

    public static int getClientType() {
        return CLIENT_OKHTTP;
    }
}
