/*
 * Supplies Retrofit instances for the Retrofit-call path, one per base url. All of them share a
 * single OkHttpClient, so connections and interceptors are common to every host. The singleton is
 * created lazily through ClientHolder, and getRetrofit is synchronized because retrofitCache is a
 * plain HashMap.
 */
package com.ss.android.wenda.network;

import android.text.TextUtils;

import com.ss.android.framework.retrofit.BaseApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WendaRetrofitClient extends BaseApiClient {
    /**
     * Appends wd_version=1 to every request; addQueryParameter adds another copy if the url
     * already carries one.
     */
    private Interceptor wdVersionInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("wd_version", "1")
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };
    /**
     * Field initialisers run in textual order, so wdVersionInterceptor must stay declared above
     * this builder or it would still be null here. Interceptors run in the order added, so
     * mockInterceptor sees the request after all the others; the pool keeps up to 15 idle
     * connections for 5 minutes.
     */
    protected OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(commonParamsInterceptor)
            .addInterceptor(deviceFingerprintInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(wdVersionInterceptor)
            .sslSocketFactory(getSslSocketFactory())
            //timeout
            .connectTimeout(20000L, TimeUnit.MILLISECONDS)
            .readTimeout(20000L, TimeUnit.MILLISECONDS)
            .writeTimeout(20000L, TimeUnit.MILLISECONDS)
            //max 15
            .connectionPool(
                    new ConnectionPool(15, 5L, TimeUnit.MINUTES))
            .addInterceptor(mockInterceptor)
            .build();
    private Map<String, Retrofit> retrofitCache;

    public static class ClientHolder {
        static WendaRetrofitClient instance = new WendaRetrofitClient();
    }

    private WendaRetrofitClient() {
        retrofitCache = new HashMap<>();
    }

    public static WendaRetrofitClient getInstance() {
        return ClientHolder.instance;
    }

    public synchronized Retrofit getRetrofit(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Retrofit client = retrofitCache.get(host);
        if (client != null) {
            return client;
        }
        // baseUrl must parse as an http or https url whose path ends in '/', or Retrofit throws
        // IllegalArgumentException and nothing is cached.
        client = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(
                        GsonConverterFactory.create()
                )
                .client(httpClient).build();
        retrofitCache.put(host, client);
        return client;
    }

    @Override
    protected boolean isTtNetEnabled() {
        return false;
    }
}
