package com.ss.android.utils.compat;

import android.content.SharedPreferences;

public class SharedPrefsCompat {
    /** Writes the edits in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
