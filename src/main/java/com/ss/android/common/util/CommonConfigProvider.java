/*
 * Builds a new map of common request params on each call, drawing on Build, AppInfo and the locale
 * manager.
 */
package com.ss.android.common.util;

import android.os.Build;

import com.ss.android.utils.app.AppLocaleManager;

import java.util.HashMap;
import java.util.Map;

/** The common params (app, os, language) the ad SDK sends with its own requests. */
public class CommonConfigProvider {
    private static final CommonConfigProvider INSTANCE = new CommonConfigProvider();

    public static CommonConfigProvider getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device_platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        // This key is put even when AppInfo returns "" because it has no context or the version
        // lookup failed.
        params.put("app_version", AppInfo.getInstance().getVersionName());
        params.put("language", AppLocaleManager.getInstance().getLocale().getLanguage());
        return params;
    }
}
