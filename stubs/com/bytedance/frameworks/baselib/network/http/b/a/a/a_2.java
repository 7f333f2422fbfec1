// Stands in for the maker's obfuscated HTTP client provider (com.bytedance.frameworks.baselib.network.http.b.a.a.a): one shared OkHttp client.
package com.bytedance.frameworks.baselib.network.http.b.a.a;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static a_2 a() {
        return INSTANCE;
    }

    /** The shared client. */
    public OkHttpClient b() {
        return client;
    }
}
