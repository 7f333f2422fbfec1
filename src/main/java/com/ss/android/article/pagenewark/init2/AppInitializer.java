package com.ss.android.article.pagenewark.init2;

import android.app.Application;
import android.text.TextUtils;

import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.app.core.init.StartupTiming;
import com.ss.android.application.app.core.init.module.ModuleInitializer;
import com.ss.android.application.app.image.registry.ImageRegistry;
import com.ss.android.article.pagenewark.startup.FeatureFlags;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.AppConfig;
import com.ss.android.framework.image.PrimaryImageAdapter;
import com.ss.android.framework.image.SecondaryImageAdapter;
import com.ss.android.framework.locale.init.LocaleInitializer;
import com.ss.android.framework.statistic.event.StatisticEvents;
import com.ss.android.monitor.PerfMonitor;
import com.ss.android.SdkInitializer;
import com.tencent.mmkv.MMKV;

/**
 * Startup task that fills AppConfig, then brings up storage, image adapters, timing, statistics,
 * locale, modules and the SDK in one fixed sequence.
 */
public class AppInitializer implements InitTask {

    @Override
    public void init(Application application) {
        // Stored first, so every later step in this method runs with the application already in
        // AppConfig.
        AppConfig.application = application;
        AppConfig.channel = "com.ss.android.article.topbuzzvideo.en";

        AppConfig.versionCode = 741;

        MMKV.a(application);
        ImageRegistry.getInstance().register(new PrimaryImageAdapter());
        ImageRegistry.getInstance().register(new SecondaryImageAdapter());
        StartupTiming.startTime = System.currentTimeMillis();

        StartInitConfig.lastUpdateTime = System.currentTimeMillis();

        StatisticEvents.init(application);

        LocaleInitializer.init();

        // One timestamp feeds start, init and end records, and onEvent later measures
        // application_init from it.
        FeatureFlags.appInitTime = System.currentTimeMillis();
        PerfMonitor.getInstance().recordStart(FeatureFlags.appInitTime);
        PerfMonitor.getInstance().recordInit(FeatureFlags.appInitTime);
        PerfMonitor.getInstance().recordEnd(FeatureFlags.appInitTime);

        ModuleInitializer.initAll();

        SdkInitializer.init();
    }

    @Override
    public void onEvent(String eventName) {
        // Only this event is handled; a null name just compares unequal.
        if (TextUtils.equals(eventName, "monitorApplicationInit")) {
            PerfMonitor.getInstance().recordDuration("application_init", FeatureFlags.appInitTime, 5000.0F);
        }
    }
}
