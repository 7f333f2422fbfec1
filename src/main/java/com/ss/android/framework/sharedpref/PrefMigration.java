package com.ss.android.framework.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Versions the layout of the "app_setting" preferences. needMigrate tells whether the stored
 * layout is older than this build's; migrate brings it up to date and records the version.
 */
public class PrefMigration {
    private static final String PREFS = "app_setting";
    private static final String KEY_VERSION = "pref_layout_version";
    /** The layout of this build. Version 1 keeps every key where version 0 had it. */
    private static final int CURRENT_VERSION = 1;

    public static boolean needMigrate(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VERSION, 0) < CURRENT_VERSION;
    }

    public static void migrate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_VERSION, CURRENT_VERSION).apply();
    }
}
