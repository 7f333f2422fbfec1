package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.application.app.core.AppData;
import com.ss.android.article.pagenewark.init.InitTask;

/**
 * Starts the monitor service (memory, traffic and disk reports) once boot has finished.
 */
public class ServiceInitTask implements InitTask {

    @Override
    public void init(Application application) {
    }

    @Override
    public void onEvent(String eventName) {
        if ("bootFinished".equals(eventName)) {
            AppData.getInstance().initMonitor();
        }
    }
}
