package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.BootTaskRunner;
import com.ss.android.application.app.core.init.AppInitTask;
import com.ss.android.application.app.core.init.CardViewPreloader;
import com.ss.android.application.app.core.init.LastReadPreloader;
import com.ss.android.application.app.core.init.SplashAdInitTask;
import com.ss.android.application.app.core.init.ViewPreloader;
import com.ss.android.article.pagenewark.init.InitTask;

/**
 * Starts the boot work in the background (splash ads, feature flags, preloaded main and feed views, the feed's last-read data)
 * and leaves the application a waiter that tryWaitInit blocks on until all of it is done.
 */
public class BootstrapTask implements InitTask {

    @Override
    public void init(Application application) {
        final BootTaskRunner runner = new BootTaskRunner();
        runner.addTask(new SplashAdInitTask());
        runner.addTask(new AppInitTask());
        runner.addTask(ViewPreloader::preloadViews);
        runner.addTask(CardViewPreloader::preloadViews);
        runner.addTask(LastReadPreloader.getInstance()::preload);
        runner.runAll();
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).pendingInit = runner::awaitAll;
        }
    }

    @Override
    public void onEvent(String eventName) {
    }
}
