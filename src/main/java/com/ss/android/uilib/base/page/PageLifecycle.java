package com.ss.android.uilib.base.page;

/**
 * A part of a page (e.g. its list adapter) that the page tells of its lifecycle.
 */
public interface PageLifecycle {
    default void onPageCreate() {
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
