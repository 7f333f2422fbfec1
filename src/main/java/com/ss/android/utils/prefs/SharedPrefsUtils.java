package com.ss.android.utils.prefs;

import android.content.SharedPreferences;

public class SharedPrefsUtils {
    /** Writes the edits in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
