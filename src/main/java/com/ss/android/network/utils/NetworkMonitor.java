/*
 * A singleton that answers connectivity questions through NetworkUtils, using the context from
 * UtilsInitializer so callers need no Context of their own.
 */
package com.ss.android.network.utils;

import android.content.Context;

import com.ss.android.utils.init.UtilsInitializer;

/** The device's connection, checked against the application context. */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    protected NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        // Before UtilsInitializer has a context, this returns false instead of failing.
        Context context = UtilsInitializer.getContext();
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    public boolean isNetworkOn() {
        return isNetworkAvailable();
    }

    public NetworkUtils.NetworkType getNetworkType() {
        // A null context reaches NetworkUtils, which then returns NONE.
        return NetworkUtils.getNetworkType(UtilsInitializer.getContext());
    }
}
