/*
 * Answers the app's package name and version name through one shared instance, using the Context
 * that UtilsInitializer holds.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.android.utils.init.UtilsInitializer;

/** This app's identity as the ad and other SDKs are told it. */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        Context context = UtilsInitializer.getContext();
        // Returns "" rather than null when no context is set yet.
        return context == null ? "" : context.getPackageName();
    }

    public String getVersionName() {
        Context context = UtilsInitializer.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
