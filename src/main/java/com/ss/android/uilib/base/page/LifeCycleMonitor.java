package com.ss.android.uilib.base.page;

/**
 * Hears the lifecycle of a page and of its view.
 */
public interface LifeCycleMonitor {
    default void onCreate() {
    }

    default void onViewCreated() {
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
