package com.ss.android.monitor;

import com.ss.android.utils.kit.Logger;

/**
 * Start-up performance: when the application started and how long phases took. Durations are
 * logged on the device only; nothing is sent anywhere.
 */
public class PerfMonitor {
    private static final String TAG = "PerfMonitor";
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    private static volatile long sAppStartTime;
    private static volatile long sInitStart;
    private static volatile long sInitTime;
    private static volatile long sInitEnd;

    protected PerfMonitor() {
    }

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    /** When the application started; 0 once the first screen has reported it. */
    public long getAppStartTime() {
        return sAppStartTime;
    }

    public void setAppStartTime(long time) {
        sAppStartTime = time;
    }

    public void recordStart(long time) {
        sInitStart = time;
        if (sAppStartTime <= 0) {
            sAppStartTime = time;
        }
    }

    public void recordInit(long time) {
        sInitTime = time;
    }

    public void recordEnd(long time) {
        sInitEnd = time;
    }

    /**
     * Logs the time from start to now under the name; true when it was positive and no more
     * than maxDuration ms (longer ones are outliers and only counted as such).
     */
    public boolean recordDuration(String name, long start, float maxDuration) {
        if (start <= 0) {
            return false;
        }
        long duration = System.currentTimeMillis() - start;
        boolean valid = duration > 0 && duration <= maxDuration;
        Logger.d(TAG, name + ": " + duration + " ms" + (valid ? "" : " (outside 0.." + maxDuration + ")"));
        return valid;
    }

    public boolean reportDuration(String name, long start, float maxDuration) {
        return recordDuration(name, start, maxDuration);
    }

    public boolean monitorDuration(String name, long start, long maxDuration) {
        return recordDuration(name, start, maxDuration);
    }
}
