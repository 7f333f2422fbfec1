/*
 * Sets the User-Agent header of each request in an OkHttp chain to the value last given to the
 * static setter, which all instances share.
 */
package com.ss.android.framework.retrofit.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the app's user agent on every request it sees.
 */
public class UserAgentInterceptor implements Interceptor {
    private static volatile String sUserAgent;

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String ua = sUserAgent;
        // With no user agent set, or an empty one, the request goes on as it came instead of being
        // rebuilt.
        if (!TextUtils.isEmpty(ua)) {
            request = request.newBuilder().header("User-Agent", ua).build();
        }
        return chain.proceed(request);
    }
}
