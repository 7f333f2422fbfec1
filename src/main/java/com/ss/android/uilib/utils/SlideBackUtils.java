package com.ss.android.uilib.utils;

import android.app.Activity;

import com.ss.android.uilib.base.page.slideback.SlideBackHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackManager;

/**
 * Turns slide-back of an activity on or off through its SlideBackHelper; activities without one
 * are left alone.
 */
public class SlideBackUtils {

    /** Keeps slide-back on for the activity. */
    public static void lockSlideBack(Activity activity) {
        updateSlideBack(activity, true);
    }

    public static void updateSlideBack(Activity activity, boolean enable) {
        SlideBackHelper helper = SlideBackManager.getHelper(activity);
        if (helper != null) {
            helper.setSlideEnabled(enable);
        }
    }

    /** The dim and shadow drawn behind the page while it slides. */
    public static void updateSlideBackOverlay(Activity activity, boolean enable) {
        SlideBackHelper helper = SlideBackManager.getHelper(activity);
        if (helper != null) {
            helper.setOverlayEnabled(enable);
        }
    }
}
