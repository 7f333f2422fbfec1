package com.ss.android.framework.retrofit;

import android.content.Context;

/**
 * Sets the api clients up at start and gives the shared HttpClient.
 */
public class RetrofitManager {
    public static void init(Context context) {
        BaseApiClient.init(context);
    }

    public static HttpClient getInstance() {
        return HttpClient.getInstance();
    }
}
