package com.ss.android.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks of single permissions.
 */
public class PermissionUtils {

    public static boolean isGranted(Context context, String permission) {
        return context != null && permission != null
            && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the permission is not held yet, so asking for it makes sense. */
    public static boolean shouldRequestPermission(Context context, String permission) {
        return !isGranted(context, permission);
    }
}
