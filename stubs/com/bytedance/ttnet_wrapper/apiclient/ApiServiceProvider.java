// Stands in for the maker's TTNet wrapper (com.bytedance.ttnet_wrapper.apiclient): builds services for a host on the Retrofit fork (OkHttp underneath).
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.o;

import java.util.Collections;

public class ApiServiceProvider {

    /** A service of the app's own api on host. */
    public <S> S createService(String host, Class<S> service) {
        return new o(host, Collections.<a_2>emptyList(),
                com.bytedance.frameworks.baselib.network.http.b.a.a.a_2.a()).create(service);
    }

    /** A service of another party's host; the same client, nothing of the app's added. */
    public <S> S createThirdPartyService(String host, Class<S> service) {
        return createService(host, service);
    }
}
