// Stands in for the maker's TTNet wrapper entry (com.bytedance.ttnet_wrapper.i): the request stack, here the Retrofit fork over OkHttp.
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.ApiServiceProvider;
import com.bytedance.ttnet_wrapper.apiclient.a.b_2;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpApiClient;
import com.bytedance.ttnet_wrapper.apiclient.frame.RetrofitApiClient;

public final class i {
    private static final i INSTANCE = new i();

    private final ApiServiceProvider provider = new ApiServiceProvider();
    private final RetrofitFactory retrofitFactory = new RetrofitFactory();
    private final b_2 serviceCreator = new b_2(provider);
    private final HttpApiClient httpClient = new RetrofitApiClient(provider);

    private i() {
    }

    public static i g() {
        return INSTANCE;
    }

    public RetrofitFactory d() {
        return retrofitFactory;
    }

    public b_2 e() {
        return serviceCreator;
    }

    public HttpApiClient f() {
        return httpClient;
    }
}
