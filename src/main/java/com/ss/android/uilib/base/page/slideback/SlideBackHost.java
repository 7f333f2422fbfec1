package com.ss.android.uilib.base.page.slideback;

import android.app.Activity;

/**
 * A page whose content SlideBackDelegate wraps.
 */
public interface SlideBackHost {
    Activity getActivity();

    /** The page slid out and is to be closed. */
    void finishBySlide();
}
