package com.ss.android.application.app.monitor;

import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.monitor.PerfMonitor;

/**
 * Start performance of the main screen: the time from the application's init to its creation,
 * measured once per process.
 */
public class MainPageMonitor {

    private static final MainPageMonitor INSTANCE = new MainPageMonitor();

    private boolean created;

    public static MainPageMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onMainCreate() {
        if (created) {
            return;
        }
        created = true;
        PerfMonitor.getInstance().recordDuration("main_page_create", FeatureFlags.appInitTime, 10000.0F);
    }
}
