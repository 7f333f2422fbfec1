package com.ss.android.framework.locale;

import android.content.Context;

/**
 * Keeps a context's resources in the app's chosen locale.
 */
public class LocaleHelper {
    public static void refreshLocale(Context context) {
        if (context != null) {
            LocaleUtils.applyLocale(context);
        }
    }
}
