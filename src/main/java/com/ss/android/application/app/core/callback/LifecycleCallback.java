package com.ss.android.application.app.core.callback;

/**
 * Told by AppData when new app data (settings) is ready to use.
 */
public interface LifecycleCallback {
    void onAppDataReady();
}
