// Stands in for the maker's video cache proxy (com.toutiao.proxyserver), which no registry serves: there is no local
// proxy, so playback goes to the source URL directly and nothing is preloaded.
package com.toutiao.proxyserver;

public class Preloader {
    private static final Preloader INSTANCE = new Preloader();

    public static Preloader getInstance() {
        return INSTANCE;
    }

    /** Stops any running preload; none runs without the proxy. */
    public void stopPreload() {
    }
}
