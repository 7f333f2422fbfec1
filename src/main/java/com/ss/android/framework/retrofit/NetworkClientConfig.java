package com.ss.android.framework.retrofit;

/**
 * The network stack choice of NetworkClientSelector, under the name some callers use.
 */
public class NetworkClientConfig {
    public static int getClientType() {
        return NetworkClientSelector.getClientType();
    }
}
