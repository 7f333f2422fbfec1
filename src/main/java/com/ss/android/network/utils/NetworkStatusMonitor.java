/*
 * A third singleton over NetworkMonitor's inherited checks; getInstance returns this subclass's
 * own instance.
 */
package com.ss.android.network.utils;

/** The device's connection; see NetworkMonitor. */
public class NetworkStatusMonitor extends NetworkMonitor {
    private static final NetworkStatusMonitor INSTANCE = new NetworkStatusMonitor();

    public static NetworkStatusMonitor getInstance() {
        return INSTANCE;
    }
}
