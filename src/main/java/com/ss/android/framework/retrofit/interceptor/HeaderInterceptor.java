/*
 * Rewrites each request in an OkHttp chain so that it carries the user agent last given to the
 * static setter and the device's current language tag, then passes the rebuilt request on.
 */
package com.ss.android.framework.retrofit.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the app's headers on every request it sees: the user agent and the accepted language.
 */
public class HeaderInterceptor implements Interceptor {
    private static volatile String sUserAgent;

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String ua = sUserAgent;
        // An unset or empty user agent leaves the request's own User-Agent header untouched.
        if (!TextUtils.isEmpty(ua)) {
            builder.header("User-Agent", ua);
        }
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
        return chain.proceed(builder.build());
    }
}
