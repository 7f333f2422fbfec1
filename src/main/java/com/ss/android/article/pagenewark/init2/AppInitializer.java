/*
 * Application start task. init fills global config, then sets up key-value storage, image
 * adapters, statistics, locale and timing marks, and finally runs the module initializers and the
 * SDK init. The static methods are called later by the main screen: runDelayedTasks once per
 * process, onCategoryCheck and onFirstFeedShown once per main screen, and onMainDestroyed rearms
 * those last two. Every duration here is measured from FeatureFlags.appInitTime, which init sets.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;
import android.text.TextUtils;

import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.application.app.core.init.StartupTiming;
import com.ss.android.application.app.core.init.module.ModuleInitializer;
import com.ss.android.application.app.image.registry.ImageRegistry;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.article.pagenewark.delayinit.DelayedInitDispatcher;
import com.ss.android.article.pagenewark.delayinit.DelayedInitTask;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.article.pagenewark.stats.InitTaskRegistry;
import com.ss.android.framework.AppConfig;
import com.ss.android.framework.image.PrimaryImageAdapter;
import com.ss.android.framework.image.SecondaryImageAdapter;
import com.ss.android.framework.locale.init.LocaleInitializer;
import com.ss.android.framework.statistic.event.StatisticEvents;
import com.ss.android.monitor.PerfMonitor;
import com.ss.android.application.app.lockscreen.SdkInitializer;
import com.tencent.mmkv.MMKV;

public class AppInitializer implements InitTask {

    /**
     * Set by init; runDelayedTasks does nothing while it is null.
     */
    private static Application sApplication;
    /**
     * Never reset, so the delayed tasks run at most once per process.
     */
    private static boolean delayedTasksRun;
    /**
     * Cleared by onMainDestroyed so the next main screen records its own first feed.
     */
    private static boolean firstFeedShown;
    private static boolean categoryChecked;

    @Override
    public void init(Application application) {
        AppConfig.application = application;
        sApplication = application;
        AppConfig.channel = "com.ss.android.article.topbuzzvideo.en";

        AppConfig.versionCode = 741;

        MMKV.initialize(application);
        ImageRegistry.getInstance().register(new PrimaryImageAdapter());
        ImageRegistry.getInstance().register(new SecondaryImageAdapter());
        // StartupTiming.startTime and StartInitConfig.lastUpdateTime each take their own
        // currentTimeMillis reading, so the two can differ slightly.
        StartupTiming.startTime = System.currentTimeMillis();

        StartInitConfig.lastUpdateTime = System.currentTimeMillis();

        StatisticEvents.init(application);

        LocaleInitializer.init();

        // One timestamp is shared: the three PerfMonitor marks below and every later
        // recordDuration in this class use this same appInitTime value.
        FeatureFlags.appInitTime = System.currentTimeMillis();
        PerfMonitor.getInstance().recordStart(FeatureFlags.appInitTime);
        PerfMonitor.getInstance().recordInit(FeatureFlags.appInitTime);
        PerfMonitor.getInstance().recordEnd(FeatureFlags.appInitTime);

        ModuleInitializer.initAll();

        SdkInitializer.initWithApplication();
    }

    @Override
    public void onEvent(String eventName) {
        // Only "monitorApplicationInit" is handled. TextUtils.equals accepts a null eventName,
        // which matches nothing.
        if (TextUtils.equals(eventName, "monitorApplicationInit")) {
            PerfMonitor.getInstance().recordDuration("application_init", FeatureFlags.appInitTime, 5000.0F);
        }
    }

    /**
     * Runs the delayed start work once the main screen has its tabs: the delayed init tasks and the
     * "runDelayedTasks" mark of the main process's start tasks. Later calls do nothing.
     */
    public static void runDelayedTasks() {
        // A call made before init finds sApplication null and leaves the flag false, so a later
        // call made after init still runs the tasks.
        if (delayedTasksRun || sApplication == null) {
            return;
        }
        // The flag is set before the tasks run, so a re-entrant call from inside a delayed task
        // returns at once.
        delayedTasksRun = true;
        // A new DelayedInitTask is created on each run and keeps Object's identity equality, so
        // addTask would not reject a second one; only the flag above stops a second add.
        DelayedInitDispatcher.getInstance().addTask(new DelayedInitTask()).init(sApplication);
        InitTaskRegistry.getInstance().mark("runDelayedTasks");
    }

    /**
     * Records, once per main screen, the time from application init to the first category check.
     */
    public static void onCategoryCheck() {
        if (categoryChecked) {
            return;
        }
        // The flag is set before recording, so only the first call per main screen reaches
        // PerfMonitor.
        categoryChecked = true;
        PerfMonitor.getInstance().recordDuration("category_check", FeatureFlags.appInitTime, 10000.0F);
    }

    /**
     * Records, once per main screen, the time from application init to the first feed shown.
     */
    public static void onFirstFeedShown() {
        if (firstFeedShown) {
            return;
        }
        firstFeedShown = true;
        // coldStart is cleared here and nothing in this class sets it back, so it stays false for
        // later main screens too.
        StartupState.coldStart = false;
        PerfMonitor.getInstance().recordDuration("first_feed_shown", FeatureFlags.appInitTime, 10000.0F);
        InitTaskRegistry.getInstance().mark("firstFeedShown");
    }

    /**
     * The main screen is gone: a new one records its first category check and feed again.
     */
    public static void onMainDestroyed() {
        firstFeedShown = false;
        categoryChecked = false;
    }
}
