/*
 * A separate singleton from NetworkMonitor's, with the inherited checks unchanged.
 */
package com.ss.android.network.utils;

/** The device's connection; see NetworkMonitor. */
public class NetworkStatus extends NetworkMonitor {
    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }
}
