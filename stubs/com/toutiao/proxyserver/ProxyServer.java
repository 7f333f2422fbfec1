// Stands in for the maker's video cache proxy (com.toutiao.proxyserver), which no registry serves: there is no local
// proxy, so playback goes to the source URL directly and nothing is preloaded.
package com.toutiao.proxyserver;

public class ProxyServer {
    private static final ProxyServer INSTANCE = new ProxyServer();

    public static ProxyServer getInstance() {
        return INSTANCE;
    }

    /** The URL to play for key: with no proxy, the first source URL (null when there is none). */
    public String getProxyUrl(boolean cacheOnly, boolean preload, String key, String... urls) {
        if (urls == null) return null;
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }
        return null;
    }
}
