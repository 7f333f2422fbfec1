package com.ss.android.uilib.base.page;

/**
 * Hears the lifecycle of a page fragment, including when it is shown or hidden inside its host and
 * when the host activity goes away.
 */
public interface PageLifecycleListener extends LifecycleListener {
    /** The page became visible to the user. */
    default void onUserVisible() {
    }

    default void onPageShow() {
    }

    default void onPageHide() {
    }

    default void onPageStart() {
    }

    default void onPageStop() {
    }

    default void onPageDestroy() {
    }

    /** The host activity is finishing. */
    default void onActivityDestroy() {
    }
}
