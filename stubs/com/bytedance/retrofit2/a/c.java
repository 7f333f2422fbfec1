// Stands in for the Request of the maker's Retrofit fork (com.bytedance.retrofit2.a.c): method, URL, headers and body.
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.d.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {
    private final String method;
    private final String url;
    private final List<b_2> headers;
    private final g body;
    private final long timeoutMs;

    public c(String method, String url, List<b_2> headers, g body, long timeoutMs) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? Collections.<b_2>emptyList() : Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
        this.timeoutMs = timeoutMs;
    }

    /** The HTTP method. */
    public String a() {
        return method;
    }

    /** The full URL. */
    public String b() {
        return url;
    }

    /** The headers. */
    public List<b_2> c() {
        return headers;
    }

    /** The body, or null. */
    public g d() {
        return body;
    }

    /** The call timeout in ms, 0 for the client's own. */
    public long e() {
        return timeoutMs;
    }

    /** A builder holding this request's values. */
    public Builder i() {
        return new Builder(this);
    }

    public static class Builder {
        private String method;
        private String url;
        private List<b_2> headers;
        private g body;
        private long timeoutMs;

        Builder(c r) {
            method = r.method;
            url = r.url;
            headers = new ArrayList<>(r.headers);
            body = r.body;
            timeoutMs = r.timeoutMs;
        }

        /** Sets the URL. */
        public Builder a(String url) {
            this.url = url;
            return this;
        }

        /** Builds the request. */
        public c a() {
            return new c(method, url, headers, body, timeoutMs);
        }
    }
}
