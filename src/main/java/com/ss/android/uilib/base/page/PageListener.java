package com.ss.android.uilib.base.page;

/**
 * Told when a page becomes visible or invisible to the user.
 */
public interface PageListener {
    void onPageVisible();

    void onPageInvisible();

    /** Empty callbacks; override the ones needed. */
    class Adapter implements PageListener {
        @Override
        public void onPageVisible() {
        }

        @Override
        public void onPageInvisible() {
        }
    }
}
