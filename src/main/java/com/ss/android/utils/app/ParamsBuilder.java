package com.ss.android.utils.app;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request url from a base url and query parameters, kept in the order they are added.
 * Values are url-encoded; a null value is sent as an empty string.
 */
public class ParamsBuilder {
    private String url;
    private final List<String[]> params = new ArrayList<>();

    public ParamsBuilder() {
        this(null);
    }

    public ParamsBuilder(String url) {
        this.url = url;
    }

    public ParamsBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ParamsBuilder put(String key, Object value) {
        if (key != null) {
            params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        }
        return this;
    }

    public ParamsBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public ParamsBuilder add(String key, Object value) {
        return put(key, value);
    }

    /** The encoded query: "a=1&b=x%20y". */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(param[0])).append('=').append(Uri.encode(param[1]));
        }
        return sb.toString();
    }

    /** The base url with the parameters appended after "?" or, when it has a query, "&". */
    public String getUrl() {
        String base = url == null ? "" : url;
        String query = getParamString();
        if (query.isEmpty()) {
            return base;
        }
        if (base.isEmpty()) {
            return query;
        }
        char sep = base.indexOf('?') < 0 ? '?' : (base.endsWith("?") || base.endsWith("&") ? 0 : '&');
        return sep == 0 ? base + query : base + sep + query;
    }

    public String build() {
        return getUrl();
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
