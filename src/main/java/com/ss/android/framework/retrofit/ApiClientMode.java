package com.ss.android.framework.retrofit;

/**
 * The network stack choice of NetworkClientSelector, under the name some callers use.
 */
public class ApiClientMode {
    public static int getMode() {
        return NetworkClientSelector.getClientType();
    }
}
