package com.ss.android.uilib.base.page;

/**
 * Hears the lifecycle of the page it is added to.
 */
public interface LifecycleListener {
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroyView() {
    }

    default void onDestroy() {
    }
}
