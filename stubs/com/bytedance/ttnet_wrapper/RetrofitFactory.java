// Stands in for the maker's TTNet wrapper (com.bytedance.ttnet_wrapper): builds Retrofit-fork clients for a host and services on them.
package com.bytedance.ttnet_wrapper;

import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.o;

import java.util.List;

public class RetrofitFactory {

    public o a(String host, List<? extends a_2> interceptors,
               com.bytedance.frameworks.baselib.network.http.b.a.a.a_2 clientProvider) {
        return new o(host, interceptors, clientProvider);
    }

    /** A service on client; null without a client. */
    public <S> S a(o client, Class<S> service) {
        return client == null ? null : client.create(service);
    }
}
