package com.ss.android.application.app.core.state;

/**
 * Told when the app's state changes; fromStartMode tells a change made at start, type what changed.
 */
public interface AppStateListener {
    void onAppStateChanged(boolean fromStartMode, int type);
}
