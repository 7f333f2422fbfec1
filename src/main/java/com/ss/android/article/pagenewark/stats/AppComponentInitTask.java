package com.ss.android.article.pagenewark.stats;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Bus;
import com.ss.android.application.app.core.ProvidersModule;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.buzz.arouter.OpenUriHandler;
import com.ss.android.buzz.arouter.OpenUriRouter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.pagenewark.init.InitTask;

/**
 * Creates the application's event bus (BaseApplication.getBus()), gives the permission checks
 * their context, initialises the router with its route tables, sets the community pages' account and hands the
 * link router (OpenUriRouter) the app's schema router.
 */
public class AppComponentInitTask implements InitTask {

    @Override
    public void init(Application application) {
        if (application instanceof BaseApplication && ((BaseApplication) application).bus == null) {
            ((BaseApplication) application).bus = new Bus();
        }
        PermissionHelper.application = application;
        registerRoutes();
        ARouter.init(application);
        // the community pages' account (AccountHolder) and the handler of the links they open (an author's link)
        ProvidersModule.buzzClient();
        OpenUriRouter.getInstance().setUriHandler(new OpenUriHandler() {
            @Override
            public boolean handleOpenUrl(Context context, String openUrl, Bundle bundle, boolean flag, EventParams eventParams) {
                return SchemaRouter.getInstance().openUrl(context, openUrl, bundle, flag, eventParams);
            }
        });
    }

    /**
     * Hands the router its route tables (its own services' and the app's) by class name, as ARouter's
     * register plugin does at build time: its scan of the installed dex files finds no class on a JVM host.
     */
    private static void registerRoutes() {
        try {
            java.lang.reflect.Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[] {"ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi", "ARouter$$Root$$app"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes." + table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onEvent(String eventName) {
    }
}
