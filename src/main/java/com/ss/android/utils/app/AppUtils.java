/*
 * App-level checks: whether a package is installed, handed to ActivityRouter, and whether this
 * app's build is debuggable.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ss.android.utils.init.UtilsInitializer;

public class AppUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        return ActivityRouter.isAppInstalled(context, packageName);
    }

    /** True when this app was built debuggable. */
    public static boolean isDebuggable() {
        Context context = UtilsInitializer.getContext();
        // False until UtilsInitializer holds a context; after that, the debuggable bit of the
        // application flags decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
