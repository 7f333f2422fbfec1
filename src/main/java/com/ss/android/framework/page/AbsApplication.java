/*
 * Application base that keeps a static reference to itself, records process identity at attach
 * time, and builds the Dagger injector. In the multidex process the injector does nothing.
 * Activity tracking is registered only outside the push and multidex processes. ProcessCheck.init
 * runs in attachBaseContext, which comes before applicationInjector and onCreate consult it.
 */
package com.ss.android.framework.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.FrameworkConfig;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.AppComponentImpl;

import dagger.android.support.DaggerApplication;

/**
 * inherits from DaggerApplication to provide android injector
 */

public class AbsApplication extends DaggerApplication {

    protected static AbsApplication instance;

    /**
     * getInstance returns null until the platform constructs the application.
     */
    public AbsApplication() {
        instance = this;
    }

    public static AbsApplication getInstance() {
        return instance;
    }

    @Override
    protected dagger.android.AndroidInjector<? extends DaggerApplication> applicationInjector() {
        if (ProcessCheck.isMultidexProcess()) {
            return new dagger.android.AndroidInjector<DaggerApplication>() {
                @Override
                public void inject(DaggerApplication instance) {
                    return;
                }
            };
        }
        return AppComponentImpl.builder().create(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContextHolder.context = this;
        FrameworkConfig.shareConfig = this;
        ProcessCheck.init(ActivityRouter.getProcessName(this), base);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate() {
        // Exceptions from DaggerApplication.onCreate, which runs the injector, are swallowed so
        // the tracker registration below still happens.
        try {
            super.onCreate();
        } catch (Exception e) {
        }

        if (!ProcessCheck.isPushProcess() && !ProcessCheck.isMultidexProcess()) {
            registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }
}
