// Stands in for the maker's obfuscated URL splitter (com.bytedance.frameworks.baselib.network.http.c.h).
package com.bytedance.frameworks.baselib.network.http.c;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

public class h {
    /**
     * Splits url into ("scheme://host[:port]", "/path") and puts its query parameters into query;
     * e.g. "https://a.com/x/y?b=1" gives ("https://a.com", "/x/y") with b=1 added.
     */
    public static Pair<String, String> a(String url, Map<String, String> query) {
        Uri uri = Uri.parse(url);
        String host = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        String path = uri.getEncodedPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        if (query != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                query.put(name, value == null ? "" : value);
            }
        }
        return new Pair<>(host, path);
    }
}
