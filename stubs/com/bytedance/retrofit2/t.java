// Stands in for the SsResponse of the maker's Retrofit fork (com.bytedance.retrofit2.t): status, headers and the converted body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.a.c;

import java.util.List;

public class t<T> implements HttpResponse<T> {
    private final c request;
    private final int code;
    private final List<b_2> headers;
    private final T body;

    public t(c request, int code, List<b_2> headers, T body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /** The request that was sent. */
    public c a() {
        return request;
    }

    /** The status code. */
    public int b() {
        return code;
    }

    /** The response headers. */
    public List<b_2> c() {
        return headers;
    }

    /** Whether the status is 2xx. */
    public boolean d() {
        return code >= 200 && code < 300;
    }

    /** The body (the error body text when the status is not 2xx and the call yields a String). */
    public T e() {
        return body;
    }

    @Override
    public T body() {
        return body;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public boolean isSuccessful() {
        return d();
    }
}
