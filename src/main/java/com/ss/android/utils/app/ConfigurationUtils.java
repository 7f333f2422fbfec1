/*
 * Pushes the locale held by AppLocaleManager into a context's Resources, so that strings load in
 * the app's chosen language.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class ConfigurationUtils {
    /** Applies the app's chosen locale to the context's resources; nothing when it follows the system. */
    @SuppressWarnings("deprecation")
    public static void updateConfiguration(Context context) {
        if (context == null) {
            return;
        }
        AppLocaleManager manager = AppLocaleManager.getInstance();
        // Registers the context with the manager; a context already stored there is kept.
        manager.init(context);
        // While the app follows the system, the resources are left untouched.
        if (manager.isSystemLocale()) {
            return;
        }
        Locale locale = manager.getLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Skips the update when the resources already use that locale.
        if (locale.equals(configuration.locale)) {
            return;
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
