// Stands in for the maker's TTNet wrapper (com.bytedance.ttnet_wrapper.apiclient.c.a): the base interceptor, which passes requests and responses through.
package com.bytedance.ttnet_wrapper.apiclient.c;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.t;

public class a_2 implements com.bytedance.retrofit2.c.a_2 {
    @Override
    public c a(c request) {
        return request;
    }

    @Override
    public void a(c request, t response) throws Exception {
    }
}
