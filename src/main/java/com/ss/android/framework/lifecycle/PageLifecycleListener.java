package com.ss.android.framework.lifecycle;

/**
 * Told when a page's content view is ready and when it is released; pages that also report their
 * own creation and resume call onPageViewCreated and onPageResumed.
 */
public interface PageLifecycleListener {
    void onViewReady();

    void onViewReleased();

    default void onPageViewCreated() {
        onViewReady();
    }

    default void onPageResumed() {
    }
}
