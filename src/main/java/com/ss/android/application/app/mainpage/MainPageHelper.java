/*
 * Two static helpers for the main page: shouldSkipHtcLaunch checks a launch intent's flags
 * together with the device's brand and API level, and onAppStart runs three start-up calls in a
 * fixed order.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ss.android.application.app.mine.LanguageSwitcher;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.article.feed.ArticleQueryThread;

/**
 * Contains static utility methods.
 */
public class MainPageHelper {

  public static boolean shouldSkipHtcLaunch(Intent intent) {
    int flag = intent != null ? intent.getFlags() : 0;
    boolean htc_deviced = (26 == Build.VERSION.SDK_INT || 27 == Build.VERSION.SDK_INT)
        && "HTC".equalsIgnoreCase(Build.BRAND);
    // True only for a non-null intent without FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, on a device that
    // is not the brand named above running API 26 or 27; for example, flags 0 on any other device
    // gives true, and a null intent gives false.
    return intent != null
        && (flag & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) == 0 && !htc_deviced;
  }

  public static void onAppStart(Activity activity) {
    LanguageSwitcher.exitApp(activity);
    ArticleQueryThread.prefetchFeed(activity);
    TPointModuleProxy.getInstance().updateAppStartTimes();
  }
}
