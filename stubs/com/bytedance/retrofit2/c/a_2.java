// Stands in for the interceptor of the maker's Retrofit fork (com.bytedance.retrofit2.c.a): rewrites each request and checks each response.
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.t;

public interface a_2 {
    /** Returns the request to send in place of request. */
    c a(c request);

    /** Sees the response of request; throwing fails the call. */
    void a(c request, t response) throws Exception;
}
