// Stands in for the maker's default network client holder (com.bytedance.common.utility.NetworkClient).
package com.bytedance.common.utility;

public class NetworkClient extends HttpClient {

    private static HttpClient defaultClient;

    public static synchronized HttpClient getDefault() {
        if (defaultClient == null) {
            defaultClient = new NetworkClient();
        }
        return defaultClient;
    }

    public static synchronized void setDefault(HttpClient client) {
        defaultClient = client;
    }
}
