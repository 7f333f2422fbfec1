package com.ss.android.application.app.core.prefs;

import android.content.SharedPreferences;

import android.text.TextUtils;

/**
 * Writes a setting only when it differs from its default: a value equal to the default removes
 * the key, so the file holds just the settings that were changed.
 */
public class PrefsHelper {

    public static void putOrRemove(SharedPreferences.Editor editor, String key, String value, String defValue) {
        if (TextUtils.equals(value, defValue)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    public static void putOrRemove(SharedPreferences.Editor editor, String key, int value, int defValue) {
        if (value == defValue) {
            editor.remove(key);
        } else {
            editor.putInt(key, value);
        }
    }

    public static void putOrRemove(SharedPreferences.Editor editor, String key, long value, long defValue) {
        if (value == defValue) {
            editor.remove(key);
        } else {
            editor.putLong(key, value);
        }
    }

    public static void putOrRemove(SharedPreferences.Editor editor, String key, float value, float defValue) {
        if (value == defValue) {
            editor.remove(key);
        } else {
            editor.putFloat(key, value);
        }
    }

    public static void putOrRemove(SharedPreferences.Editor editor, String key, boolean value, boolean defValue) {
        if (value == defValue) {
            editor.remove(key);
        } else {
            editor.putBoolean(key, value);
        }
    }

    /**
     * Writes the edits in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
