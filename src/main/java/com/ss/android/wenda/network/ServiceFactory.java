/*
 * Builds service implementations for either client stack: createService uses the Retrofit instance
 * WendaRetrofitClient caches per base url, and createTtService uses a per-host TTNet client kept
 * in clientCache. All three methods are static synchronized, so they share the class lock and
 * clientCache is never touched by two threads at once.
 */
package com.ss.android.wenda.network;

import android.text.TextUtils;

import com.bytedance.retrofit2.o;
import com.bytedance.ttnet_wrapper.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceFactory {

    private static HashMap<String,o> clientCache = new HashMap<>();

    public static synchronized<S> S createService(String url, Class<S> apiClass) {
        return WendaRetrofitClient.getInstance().getRetrofit(url).create(apiClass);
    }

    public static synchronized <S> S createTtService(String url, Class<S> cls) {
        o ttRetrofit = getOrCreateClient(url);
        return i.g().d().a(ttRetrofit, cls);
    }

    private static synchronized o getOrCreateClient(String host) {
        // A null or empty host yields a null client, and nothing is cached.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        o client = clientCache.get(host);
        if (client != null) {
            return client;
        }

        // Each new client gets its own WendaRequestInterceptor, so TTNet requests carry wd_version
        // and unsuccessful envelopes raise WendaApiError.
        List<com.bytedance.retrofit2.c.a_2> interceptors = new ArrayList<>();
        interceptors.add(new WendaRequestInterceptor());

        client = i.g().d().a(
                host,
                interceptors,
                com.bytedance.frameworks.baselib.network.http.b.a.a.a_2.a());

        clientCache.put(host, client);
        return client;
    }
}
