/*
 * Starts startup event tracking when the init chain runs; events sent to onEvent are ignored.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Application;

import com.ss.android.application.app.core.startup.events.StartupEventTracker;
import com.ss.android.article.pagenewark.init.InitTask;

public class StartupEventInitializer implements InitTask {
    @Override
    public void init(Application application) {
        StartupEventTracker.start();
    }

    @Override
    public void onEvent(String event) {
    }
}
