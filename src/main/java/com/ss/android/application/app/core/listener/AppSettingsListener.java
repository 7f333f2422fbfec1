package com.ss.android.application.app.core.listener;

/**
 * A screen that refreshes itself when the app settings change.
 */
public interface AppSettingsListener {
    void onAppSettingsChanged();
}
