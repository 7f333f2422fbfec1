/*
 * Debounces calls by reporting whether more than 500 ms of uptime passed since the previous call
 * to the gate.
 */
package com.ss.android.media.file2;

import android.os.SystemClock;

public class IntervalGate {
    private static long lastCallMillis;

    public static boolean isIntervalElapsed() {
        final long now = SystemClock.uptimeMillis();
        final long interval = now - lastCallMillis;
        lastCallMillis = now;
        return interval > 500;
    }
}
