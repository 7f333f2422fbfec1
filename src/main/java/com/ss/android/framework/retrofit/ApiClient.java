package com.ss.android.framework.retrofit;

/**
 * The shared HttpClient under the name some callers use.
 */
public class ApiClient {
    public static HttpClient getInstance() {
        return HttpClient.getInstance();
    }
}
