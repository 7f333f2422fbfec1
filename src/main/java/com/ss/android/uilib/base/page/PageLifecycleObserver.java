/*
 * Every callback is an empty default, so an observer overrides only the steps it cares about.
 * onRestart and onLowMemory sit with the activity group, and onPageViewCreated and
 * onPageActivityCreated sit with the fragment group.
 */
package com.ss.android.uilib.base.page;

/**
 * Observes a page: an activity tells onCreate ... onDestroy, a fragment the onPage... callbacks.
 */
public interface PageLifecycleObserver {
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onRestart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onLowMemory() {
    }

    default void onPageCreate() {
    }

    default void onPageViewCreated() {
    }

    default void onPageActivityCreated() {
    }

    default void onPageStart() {
    }

    default void onPageResume() {
    }

    default void onPagePause() {
    }

    default void onPageStop() {
    }

    default void onPageDestroy() {
    }
}
