// Stands in for the maker's blocking HTTP client (com.bytedance.common.utility.HttpClient): hands on to OkHttp.
package com.bytedance.common.utility;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {

    private static OkHttpClient sharedClient;

    protected static synchronized OkHttpClient okHttp() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(com.ss.android.framework.retrofit.BaseApiClient.mockInterceptor)
                    .build();
        }
        return sharedClient;
    }

    /** GET; returns the body, or throws CommonHttpException on a status other than 2xx. */
    public String get(String url) throws IOException {
        return get(url, null);
    }

    public String get(String url, Map<String, String> headers) throws IOException {
        Request.Builder b = new Request.Builder().url(url).get();
        addHeaders(b, headers);
        return execute(b.build());
    }

    public String executeGet(String url) throws IOException {
        return get(url);
    }

    /** POST of raw bytes; contentType may be null. */
    public String post(String url, byte[] data, Map<String, String> headers, String contentType) throws IOException {
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        Request.Builder b = new Request.Builder().url(url)
                .post(RequestBody.create(type, data == null ? new byte[0] : data));
        addHeaders(b, headers);
        return execute(b.build());
    }

    private static void addHeaders(Request.Builder b, Map<String, String> headers) {
        if (headers == null) return;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                b.header(e.getKey(), e.getValue());
            }
        }
    }

    protected String execute(Request request) throws IOException {
        try (Response response = okHttp().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? null : body.string();
            if (!response.isSuccessful()) {
                throw new CommonHttpException(response.code(), response.message());
            }
            return text;
        }
    }
}
