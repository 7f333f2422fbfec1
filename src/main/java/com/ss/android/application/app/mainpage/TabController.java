package com.ss.android.application.app.mainpage;

/**
 * Callbacks a bottom tab page gets from the main activity: when its tab is selected and when the
 * activity pauses.
 */
public interface TabController {

    default void onSelected() {
    }

    default void onPause() {
    }
}
