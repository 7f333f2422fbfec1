package com.ss.android.framework.retrofit;

/**
 * Makes the NetworkClient that runs on OkHttp, the stack Retrofit uses.
 */
public class RetrofitClientFactory implements NetworkClient.Factory {
    @Override
    public NetworkClient create() {
        return new NetworkClient();
    }
}
