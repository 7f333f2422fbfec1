package com.ss.android.application.app.core.data;

/**
 * Told by AppData when the app's state (account, settings load) has changed.
 */
public interface AppStateListener {
    void onAppStateChanged();
}
