package com.ss.android.uilib.base.page;

/**
 * A part of a page that is also told when the page is shown or hidden.
 */
public interface PageLifecycleCallback extends PageLifecycle {
    default void onPageShow() {
    }

    default void onPageHide() {
    }
}
