// Stands in for the maker's permission helper (com.bytedance.common.antifraud.util.PermissionUtils).
package com.bytedance.common.antifraud.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) return false;
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
