package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A holder of user settings that UserSettingsManager loads and saves with the others.
 */
public interface SettingsStore {
    void loadSettings(Context context);

    void saveSettings(SharedPreferences.Editor editor);
}
