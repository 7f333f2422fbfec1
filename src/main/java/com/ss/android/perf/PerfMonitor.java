package com.ss.android.perf;

/** Start-up timing for screens; shares its state with com.ss.android.monitor.PerfMonitor. */
public class PerfMonitor extends com.ss.android.monitor.PerfMonitor {
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }
}
