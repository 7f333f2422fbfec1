/*
 * Stores the application context once init has run and passes it on to AppLocaleManager, and the
 * app's debuggable flag switches Logger to DEBUG. getContext reads the volatile field without a
 * lock and, while it is still null, asks ActivityThread by reflection on each call without storing
 * what it gets.
 */
package com.ss.android.utils.init;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.kit.Logger;

/** Gives the shared utilities the application context, once, at start. */
public class UtilsInitializer {
    private static volatile Context sContext;

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        sContext = application.getApplicationContext();
        AppLocaleManager.getInstance().init(sContext);
        // The level is only ever lowered here; a non-debuggable app keeps whatever level Logger
        // already has.
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger.setLogLevel(android.util.Log.DEBUG);
        }
    }

    /** The application context; before init, the running application's, or null. */
    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
                // not on a device
            }
        }
        return context;
    }
}
