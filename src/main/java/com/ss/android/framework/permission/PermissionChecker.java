package com.ss.android.framework.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ss.android.framework.AppContextHolder;

/**
 * Permission checks, and the system page where the user can exempt the app from battery
 * optimisation (its "white list").
 */
public class PermissionChecker {

    public static boolean shouldRequestPermission(Context context, String permission) {
        return PermissionUtils.shouldRequestPermission(context, permission);
    }

    /**
     * Whether the user lets the app post notifications; false before the application context is
     * known.
     */
    public static boolean hasPermission() {
        Context context = AppContextHolder.context;
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The battery optimisation settings page; null on systems before Android 6. */
    public static Intent createWhiteListIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    }
}
