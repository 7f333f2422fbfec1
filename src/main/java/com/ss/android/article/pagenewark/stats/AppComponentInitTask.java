package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Bus;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.pagenewark.init.InitTask;

/**
 * Creates the application's event bus (BaseApplication.getBus()), gives the permission checks
 * their context and initialises the router.
 */
public class AppComponentInitTask implements InitTask {

    @Override
    public void init(Application application) {
        if (application instanceof BaseApplication && ((BaseApplication) application).bus == null) {
            ((BaseApplication) application).bus = new Bus();
        }
        PermissionHelper.application = application;
        ARouter.init(application);
    }

    @Override
    public void onEvent(String eventName) {
    }
}
