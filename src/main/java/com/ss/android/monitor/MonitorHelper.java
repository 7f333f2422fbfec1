package com.ss.android.monitor;

/** Start-up timing for screens; shares its state with PerfMonitor. */
public class MonitorHelper extends PerfMonitor {
    private static final MonitorHelper INSTANCE = new MonitorHelper();

    public static MonitorHelper getInstance() {
        return INSTANCE;
    }
}
