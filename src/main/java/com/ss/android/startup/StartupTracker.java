/*
 * Passes the start time of the application process to the performance monitor and the launch timer
 * through one shared instance.
 */
package com.ss.android.startup;

import com.ss.android.launch.LaunchTimer;
import com.ss.android.monitor.PerfMonitor;

/** Records when the application process started, for the launch timings. */
public class StartupTracker {
    private static final StartupTracker INSTANCE = new StartupTracker();

    public static StartupTracker getInstance() {
        return INSTANCE;
    }

    /**
     * One value sets all three marks: the monitor's start time and the timer's app-create and
     * feed-start stamps.
     */
    public void record(long time) {
        PerfMonitor.getInstance().setAppStartTime(time);
        LaunchTimer timer = LaunchTimer.getInstance();
        timer.setAppCreateTimestamp(time);
        timer.setFeedStartTimestamp(time);
    }
}
