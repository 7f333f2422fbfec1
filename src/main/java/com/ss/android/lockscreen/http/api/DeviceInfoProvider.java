/*
 * Composes request urls for the lock screen endpoints. buildUrl starts from the proxy's open url
 * plus a path. When host callbacks are set, it appends the host's identity and locale parameters,
 * then the platform, OS version and package. The two public builders finish that builder, and the
 * feed one also adds a count.
 */
package com.ss.android.lockscreen.http.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.wrapper.LockScreenProxy;

import java.util.Locale;
import java.util.Map;

/**
 * Builds the lock screen's API urls on the host's open host, each carrying the device and app
 * parameters that the host callbacks give.
 */
public class DeviceInfoProvider {
    static final String ACTION_PATH = "/lockscreen/v1/action/";
    static final String FEED_PATH = "/lockscreen/v1/feed/";

    public static String buildActionUrl(Context context) {
        return buildUrl(context, ACTION_PATH).build().toString();
    }

    public static String buildFeedUrl(Context context, int count) {
        // The count is appended after every parameter of buildUrl, so buildFeedUrl(ctx, 10) ends
        // in ...&package=<pkg>&count=10 when the context is non-null.
        return buildUrl(context, FEED_PATH).appendQueryParameter("count", String.valueOf(count)).build().toString();
    }

    static Uri.Builder buildUrl(Context context, String path) {
        Uri.Builder builder = Uri.parse(LockScreenProxy.getInstance().getOpenUrl() + path).buildUpon();
        LockScreenSdk.HostCallbacks callbacks = LockScreenManager.getInstance().getHostCallbacks();
        if (callbacks != null) {
            putParam(builder, "app_id", callbacks.getAppId());
            putParam(builder, "aid", callbacks.getAid());
            putParam(builder, "app_name", callbacks.getAppName());
            putParam(builder, "channel", callbacks.getChannel());
            putParam(builder, "device_id", callbacks.getDeviceId());
            putParam(builder, "user_id", callbacks.getUserId());
            putParam(builder, "version_code", String.valueOf(callbacks.getVersionCode()));
            Locale locale = callbacks.getLocale();
            if (locale != null) {
                putParam(builder, "language", locale.getLanguage());
                putParam(builder, "region", locale.getCountry());
            }
            // Extra params are appended, not merged: a key that matches one set above, such as
            // "aid", appears twice in the query.
            Map<String, String> extra = callbacks.getExtraParams();
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    putParam(builder, entry.getKey(), entry.getValue());
                }
            }
        }
        // These are added whether or not host callbacks are set.
        putParam(builder, "device_platform", "android");
        putParam(builder, "os_version", Build.VERSION.RELEASE);
        if (context != null) {
            putParam(builder, "package", context.getPackageName());
        }
        return builder;
    }

    /**
     * Null or empty keys and values are dropped, so an unknown user id leaves no user_id= in the
     * url.
     */
    private static void putParam(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
