package com.ss.android.launch;

import com.ss.android.monitor.PerfMonitor;

/**
 * Time stamps of a cold launch (application, splash and main screen created, feed shown) and the
 * phase lengths worked out from them. A stamp is 0 when unset or already reported.
 */
public class LaunchTimer {
    private static final LaunchTimer INSTANCE = new LaunchTimer();

    private volatile long appCreateTimestamp;
    private volatile long splashCreateTimestamp;
    private volatile long splashShowTimestamp;
    private volatile long splashFeedTimestamp;
    private volatile long feedStartTimestamp;
    private volatile long mainCreateTimestamp;

    /** Phase lengths in ms, kept for the cold launch report. */
    public long appStartTime;
    public long feedTime;
    public long mainResumeTime;
    public long splashTime;

    public static LaunchTimer getInstance() {
        return INSTANCE;
    }

    public long getAppCreateTimestamp() {
        return appCreateTimestamp;
    }

    public void setAppCreateTimestamp(long time) {
        appCreateTimestamp = time;
    }

    public long getSplashCreateTimestamp() {
        return splashCreateTimestamp;
    }

    public void setSplashCreateTimestamp(long time) {
        splashCreateTimestamp = time;
    }

    public long getSplashShowTimestamp() {
        return splashShowTimestamp;
    }

    public void setSplashShowTimestamp(long time) {
        splashShowTimestamp = time;
    }

    public long getSplashFeedTimestamp() {
        return splashFeedTimestamp;
    }

    public void setSplashFeedTimestamp(long time) {
        splashFeedTimestamp = time;
    }

    public long getFeedStartTimestamp() {
        return feedStartTimestamp;
    }

    public void setFeedStartTimestamp(long time) {
        feedStartTimestamp = time;
    }

    public long getMainCreateTimestamp() {
        return mainCreateTimestamp;
    }

    public void setMainCreateTimestamp(long time) {
        mainCreateTimestamp = time;
    }

    /** Logs the phase from start to now; true when it lasted no more than maxDuration ms. */
    public boolean reportPhase(String name, long start, float maxDuration) {
        return PerfMonitor.getInstance().recordDuration(name, start, maxDuration);
    }
}
