/*
 * In debug builds, turns on WebView remote debugging on KitKat and newer and raises the log level
 * of three logging utilities.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import com.bytedance.common.utility.LogConfig;
import com.htc.blinkfeed.Util;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.common.util.CommonUtils;
import com.ss.android.utils.kit.Logger;

public class DebugInitializer implements InitTask {
    @Override
    public void init(Application application) {
        enableDebugLogging(application);
    }

    @Override
    public void onEvent(String event) {
    }

    private void enableDebugLogging(Application application) {
        boolean debugMode = false;
        if (CommonUtils.isDebugMode()) {
            // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), so older devices
            // skip it but still get the log changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            debugMode = true;
        }
        if (debugMode) {
            Logger.setLogLevel(2);
            Util.DebugLoger.setDebug(true);
            LogConfig.setLogLevel(2);
        }
    }
}
