/*
 * Application base class that stores itself as a process-wide static instance and drives startup.
 * attachBaseContext runs the earliest steps: multidex, a version check that can end the process,
 * and shared-preference setup. onCreate then wraps the base context for preferences and starts
 * several init pipelines, picking them by the kind of process. The memory callbacks forward to the
 * Glide image loader, and tryWaitInit lets callers block on pending startup work before AppData is
 * set up.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelin.sdk.PushSdkHelper;
import com.ss.android.application.app.core.prefs.PreferencesContextWrapper;
import com.ss.android.application.app.core.init.multidex.installer.MultiDexInstaller;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.article.pagenewark.delayinit.DelayedInitDispatcher;
import com.ss.android.article.pagenewark.delayinit.DelayedInitTask;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.article.pagenewark.init2.AppInitializer;
import com.ss.android.article.pagenewark.init2.InitTaskDispatcher;
import com.ss.android.article.pagenewark.startup.AppsFlyerInitializer;
import com.ss.android.article.pagenewark.startup.BlinkFeedInitializer;
import com.ss.android.article.pagenewark.startup.CoreServicesInitializer;
import com.ss.android.article.pagenewark.startup.DebugInitializer;
import com.ss.android.article.pagenewark.startup.InitializerChain;
import com.ss.android.article.pagenewark.startup.PageListenerInitializer;
import com.ss.android.article.pagenewark.startup.StartupEventInitializer;
import com.ss.android.article.pagenewark.stats.AppComponentInitTask;
import com.ss.android.article.pagenewark.stats.BootstrapTask;
import com.ss.android.article.pagenewark.stats.CoreInitTask;
import com.ss.android.article.pagenewark.stats.DeferredInitTask;
import com.ss.android.article.pagenewark.stats.InitTaskRegistry;
import com.ss.android.article.pagenewark.stats.JobInitTask;
import com.ss.android.article.pagenewark.stats.ModuleInitTask;
import com.ss.android.article.pagenewark.stats.ServiceInitTask;
import com.ss.android.article.pagenewark.stats.ShakeInitTask;
import com.ss.android.article.pagenewark.boot.stats.StatsInitTask;
import com.ss.android.framework.config.AppInitManager;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.framework.migration.helper.EmptyMigrationHelper;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.page.StartupTracer;
import com.ss.android.framework.retrofit.RetrofitManager;
import com.ss.android.framework.sharedpref.SharedPrefHelper;

public abstract class BaseApplication extends AbsApplication implements AppInitManager.TopicSectionListener {
    /**
     * Set in the constructor, so every static getter below returns this same object. They return
     * null only if read before the application is constructed.
     */
    protected static BaseApplication instance2;
    public com.squareup.otto.Bus bus;
    public InitWaiter pendingInit = null;
    protected Context appContext;

    public BaseApplication() {
        instance2 = this;
    }

    public static BaseApplication getInstance2() {
        return instance2;
    }

    public static BaseApplication getInst() {
        return instance2;
    }

    public static BaseApplication getApp() {
        return instance2;
    }

    public static BaseApplication getCtx() {
        return instance2;
    }

    public static BaseApplication getApplication() {
        return instance2;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context is attached before the steps below use this
        // object as a Context.
        super.attachBaseContext(base);
        MultiDexInstaller.install(this);
        // May call System.exit when the installed version does not match, and then nothing after
        // it runs.
        CompatChecker.check(base);
        // Runs before onCreate, while appContext is still null, so any preference read here goes
        // through super.getSharedPreferences.
        SharedPrefHelper.init(this);
        EmptyMigrationHelper.prepare(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // In the multidex helper process no app init runs, only the attachBaseContext steps.
        if (ProcessCheck.isMultidexProcess()) return;


        // From here on, getSharedPreferences is served by this wrapper instead of the default
        // implementation.
        appContext = new PreferencesContextWrapper(getBaseContext());
        InitTaskDispatcher.getInstance().addTask(new AppInitializer()).init(this);
        initPushSdk();
        // The article chain runs in every non-multidex process. Buzz tasks run only in the main
        // process and lite tasks only outside it, so each process gets exactly two of the three
        // pipelines.
        this.initArticleModules();
        this.initBuzzModules();
        this.initLiteModules();
        // Signals the dispatcher after all the module pipelines above have been started.
        InitTaskDispatcher.getInstance().onEvent("monitorApplicationInit");
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // appContext is null until onCreate sets it, so earlier calls fall back to the default
        // store.
        if (appContext != null) {
            return appContext.getSharedPreferences(name, mode);
        }
        return super.getSharedPreferences(name, mode);
    }

    private void initPushSdk() {
        PushSdkHelper.initPushSdk(this);
        RetrofitManager.init(this);
    }

    private void initArticleModules() {
        InitializerChain.getInstance()
            .register(new DebugInitializer())
            .register(new CoreServicesInitializer())
            .register(new PageListenerInitializer())
            .register(new AppsFlyerInitializer())
            .register(new BlinkFeedInitializer())
            .register(new StartupEventInitializer())
            .init(this);
    }

    public static com.squareup.otto.Bus getBus() {
        return getInstance2().bus;
    }

    private void initBuzzModules() {
        if (!ProcessCheck.isMainProcess()) {
            return;
        } else {
            InitTaskRegistry.getInstance().register(new ModuleInitTask())
                .register(new DeferredInitTask())
                .register(new CoreInitTask())
                .register(new AppComponentInitTask())
                .register(new JobInitTask())
                .register(new BootstrapTask())
                .register(new ServiceInitTask())
                .register((InitTask) null)
                .register(new ShakeInitTask())
                .register(new StatsInitTask())
                .init(this);
        }
    }

    private void initLiteModules() {
        if (ProcessCheck.isMainProcess()) return;

        DelayedInitDispatcher.getInstance().addTask(new DelayedInitTask()).init(this);
    }

    @Override
    public void tryWaitInit(Context context) {
        if (pendingInit != null) {
            // Blocks on the pending init once. Clearing the field afterwards makes later calls
            // skip the wait, but AppData.init still runs on every call.
            pendingInit.await();
            StartupTracer.mark("BaseApp.tryWaitInit");
            pendingInit = null;
        }
        AppData.getInstance().init(context);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Both memory callbacks swallow any Throwable from the image loader, so a cache failure
        // cannot crash the callback.
        try {
            GlideImageLoader.trimMemory(this, level);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            GlideImageLoader.clearMemory(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getApplicationContext() {
        // Returns the application itself rather than the base context, so preference lookups made
        // through the application context reach the override above.
        return this;
    }
}
