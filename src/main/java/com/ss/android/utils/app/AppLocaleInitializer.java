package com.ss.android.utils.app;

import android.content.Context;

public class AppLocaleInitializer {
    /** Makes the app's resources use its chosen locale. */
    public static void initialize(Context context) {
        if (context == null) {
            return;
        }
        ConfigurationUtils.updateConfiguration(context.getApplicationContext());
    }
}
