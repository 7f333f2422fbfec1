package com.ss.android.framework.sharedpref;

import android.content.Context;

/**
 * Holds the application context that the preference models open their files with.
 */
public class SharedPrefHelper {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
