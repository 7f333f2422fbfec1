package com.ss.android.framework.retrofit;

/**
 * Gives the app's NetworkClient.
 */
public class NetworkClientProvider {
    public static NetworkClient getClient() {
        return NetworkClient.getInstance();
    }
}
