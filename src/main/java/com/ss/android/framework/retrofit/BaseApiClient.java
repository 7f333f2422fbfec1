package com.ss.android.framework.retrofit;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.framework.tracker.EventTracker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;

/**
 * Base of the app's api clients: the common query params every request carries, the interceptors
 * that add them, the user agent and the app-wide url hook, and the helpers that run a Retrofit
 * call to its body text. The maker's TTNet stack is not in this build, so every client goes
 * through Retrofit and OkHttp.
 */
public class BaseApiClient {

    /** Lets the app rewrite every request url (e.g. fall back to http). */
    public interface UrlInterceptor {
        HttpUrl.Builder interceptUrl(HttpUrl.Builder builder);
    }

    private static volatile Context sContext;
    private static volatile UrlInterceptor sUrlInterceptor;
    private static volatile String sUserAgent;
    private static volatile Object sVideoConfig;

    /** Adds the common params (those the url lacks) and applies the url hook. */
    protected final Interceptor commonParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder builder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
                if (request.url().queryParameter(entry.getKey()) == null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            UrlInterceptor hook = sUrlInterceptor;
            if (hook != null) {
                HttpUrl.Builder changed = hook.interceptUrl(builder);
                if (changed != null) {
                    builder = changed;
                }
            }
            return chain.proceed(request.newBuilder().url(builder.build()).build());
        }
    };

    /** Adds the device model and system version headers. */
    protected final Interceptor deviceFingerprintInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                .header("X-SS-Device-Model", String.valueOf(Build.MODEL))
                .header("X-SS-OS-Version", String.valueOf(Build.VERSION.RELEASE))
                .build();
            return chain.proceed(request);
        }
    };

    /** Sets the app's user agent, when one is known. */
    protected final Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String ua = sUserAgent;
            if (!TextUtils.isEmpty(ua)) {
                request = request.newBuilder().header("User-Agent", ua).build();
            }
            return chain.proceed(request);
        }
    };

    /**
     * Sends every request to the server that the system property api.base.url names (scheme, host and
     * port replaced, path and query kept), so that a local replacement of the API servers answers; without
     * the setting, passes every request on.
     */
    public static final Interceptor mockInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl base = HttpUrl.parse(System.getProperty("api.base.url", ""));
            if (base != null) {
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
            }
            return chain.proceed(request);
        }
    };

    /**
     * A page URL on one of the API's hosts, sent to the api.base.url server as mockInterceptor sends
     * requests (WebView loads don't pass the interceptor); any other URL, or without the setting, as given.
     */
    public static String pageUrl(String url) {
        HttpUrl base = HttpUrl.parse(System.getProperty("api.base.url", ""));
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        if (base == null || page == null || !com.ss.android.framework.config.ApiEndpoints.isApiHost(page.host())) {
            return url;
        }
        return page.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            EventTracker.init(sContext);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setUrlInterceptor(UrlInterceptor interceptor) {
        sUrlInterceptor = interceptor;
    }

    public static UrlInterceptor getUrlInterceptor() {
        return sUrlInterceptor;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void setVideoConfig(Object config) {
        sVideoConfig = config;
    }

    public static Object getVideoConfig() {
        return sVideoConfig;
    }

    /** The params every api request carries: ids, app, version, system, language and region. */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        EventTracker.fillCommonParams(params);
        params.put("app_name", "pagenewark");
        params.put("version_code", "741");
        params.put("device_platform", "android");
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        params.put("device_type", String.valueOf(Build.MODEL));
        Locale locale = Locale.getDefault();
        params.put("language", locale.getLanguage());
        params.put("region", locale.getCountry());
        return params;
    }

    /** The url with every common param it lacks appended. */
    public static String addCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public static String appendCommonParams(String url) {
        return addCommonParams(url);
    }

    public static String buildUrl(String url) {
        return addCommonParams(url);
    }

    /** The url with the given params, then the common params, appended. */
    public static String buildUrl(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return addCommonParams(builder.build().toString());
    }

    /**
     * Runs the call and returns its body text; an unsuccessful http status throws. The second
     * argument is the TTNet path's header list, which a Retrofit call carries in its own request.
     */
    protected String executeCall(Call<?> call, java.util.List<?> ttNetHeaders) throws Exception {
        retrofit2.Response<?> response = call.execute();
        if (!response.isSuccessful()) {
            throw new IOException("http " + response.code() + " for " + call.request().url());
        }
        Object body = response.body();
        if (body == null) {
            return null;
        }
        if (body instanceof okhttp3.ResponseBody) {
            return ((okhttp3.ResponseBody) body).string();
        }
        return body.toString();
    }

    /** Whether the TTNet stack should carry a request; never, in this build. */
    protected boolean useTtNet() {
        return NetworkClientSelector.getClientType() == 1 && isTtNetServiceReady();
    }

    protected boolean shouldUseTtNet() {
        return NetworkClientSelector.getClientType() == 1 && isTtNetEnabled();
    }

    protected boolean isTtNetServiceReady() {
        return false;
    }

    protected boolean isTtNetEnabled() {
        return false;
    }

    /** A text request body for the TTNet services. */
    protected com.bytedance.retrofit2.d.h toTypedString(String body) {
        return new com.bytedance.retrofit2.d.h(body);
    }

    protected SSLSocketFactory getSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
