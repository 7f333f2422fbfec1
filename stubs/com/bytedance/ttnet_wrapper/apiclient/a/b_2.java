// Stands in for the maker's TTNet wrapper (com.bytedance.ttnet_wrapper.apiclient.a.b): creates api services on a base url; a() tells whether the stack is there.
package com.bytedance.ttnet_wrapper.apiclient.a;

import com.bytedance.ttnet_wrapper.apiclient.ApiServiceProvider;

public class b_2 {
    private final ApiServiceProvider provider;

    public b_2(ApiServiceProvider provider) {
        this.provider = provider;
    }

    public boolean a() {
        return true;
    }

    public <S> S a(String baseUrl, Class<S> service) {
        return provider.createService(baseUrl, service);
    }
}
