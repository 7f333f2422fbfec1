package com.ss.android.application.app.core.data;

/**
 * Told by AppData when new app settings have been applied.
 */
public interface SettingsChangeListener {
    void onSettingsChanged();
}
