/*
 * Delays AppsFlyer setup until the activity statistics listener reports a ready activity that is
 * the initialized main page.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.appsflyer.h;
import com.ss.android.application.app.mainpage.init.MainPageInitState;
import com.ss.android.application.app.m.c.AppActivationReporter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.statistic.ActivityStatistics;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerInitializer implements InitTask {
    @Override
    public void init(final Application application) {
        // isMainPage returns false for a null activity or one whose main page is not ready, so
        // setup waits for the main page.
        ActivityStatistics.getInstance().addListener(new ActivityStatistics.ActivityStateListener() {
            @Override
            public void onActivityReady(Activity activity) {
                AppsFlyerInitializer.this.initAppsFlyer(application);
            }

            @Override
            public boolean isMainPage(Activity activity) {
                return activity != null && MainPageInitState.isReady(activity);
            }
        });
    }

    @Override
    public void onEvent(String event) {
    }

    /**
     * Calls the library with the application and sender id, then the device id where the API level
     * allows it, then the dev key. After that it sends an "App Active" event, logs it and reports
     * activation.
     */
    private void initAppsFlyer(Application application) {
        h.c().b(false);
        h.c().a(true);
        h.c().b(application, application.getString(R.string.gcm_defaultSenderId));
        // The device id is read and passed only on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String deviceId = AppLog.getDeviceId(application, true);
            h.c().b(deviceId);
        }
        h.c().a(application, "YOUR_APPSFLYER_DEV_KEY");
        // Both values come from the default locale; under en-US this gives Language "en" and
        // Region "US".
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("Language", Locale.getDefault().getLanguage());
        eventValues.put("Region", Locale.getDefault().getCountry());
        h.c().a(application, "App Active", eventValues);
        Logger.log("AppsFlyer", "Send AppsFlyer App Active");
        AppActivationReporter.reportAppActive(application);
    }
}
