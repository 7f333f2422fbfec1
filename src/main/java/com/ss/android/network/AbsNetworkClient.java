package com.ss.android.network;

import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.retrofit.NetworkClient;

/** The kind of http client the app makes its api calls with; getDefault gives the app's one. */
public abstract class AbsNetworkClient extends HttpClient {

    public static AbsNetworkClient getDefault() {
        return NetworkClient.getInstance();
    }
}
