/*
 * Starts core services in order: Gson warm-up, utilities, toasts, the core starter and the base
 * API client, each given the application where it needs one.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Application;

import com.ss.android.application.app.core.GsonWarmup;
import com.ss.android.application.app.core.startup.services.boot.CoreStarter;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.init.UtilsInitializer;

public class CoreServicesInitializer implements InitTask {
    @Override
    public void init(Application application) {
        GsonWarmup.warmUp();
        UtilsInitializer.init(application);
        ToastUtils.init(application);
        CoreStarter.start();
        BaseApiClient.init(application);
    }

    @Override
    public void onEvent(String event) {
    }
}
