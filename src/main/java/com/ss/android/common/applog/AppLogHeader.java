/*
 * Builds a fresh JSONObject on each call to build, holding platform, OS, device, package, language
 * and version fields. It reads the app Context from UtilsInitializer.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.init.UtilsInitializer;

import org.json.JSONException;
import org.json.JSONObject;

/** The common params of app and device that go with logs and monitor reports. */
public class AppLogHeader {
    /** The header, or null before the utilities are initialized. */
    public static JSONObject build() {
        Context context = UtilsInitializer.getContext();
        // Without a context no package name or version can be read, so build returns null rather
        // than a partial header.
        if (context == null) {
            return null;
        }
        JSONObject header = new JSONObject();
        try {
            header.put("device_platform", "android");
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            header.put("package", context.getPackageName());
            header.put("language", AppLocaleManager.getInstance().getLocale().getLanguage());
            // The version lookup has its own try. If the package manager fails, the header is
            // still returned, only without app_version and version_code.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                header.put("app_version", info.versionName);
                header.put("version_code", info.versionCode);
            } catch (Exception ignored) {
                // not installed as a package (tests)
            }
        } catch (JSONException e) {
            // Any failed put drops the whole header, so callers get null rather than a half-filled
            // object.
            return null;
        }
        return header;
    }
}
