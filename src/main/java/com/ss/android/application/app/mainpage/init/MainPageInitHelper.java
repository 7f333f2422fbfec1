package com.ss.android.application.app.mainpage.init;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.guide.GuideScheduler;

/**
 * Lets a page inside a main page ask about the guides shown over the main screen.
 */
public final class MainPageInitHelper {

    private MainPageInitHelper() {
    }

    public static boolean isGuideShowing(Fragment parent) {
        return parent != null && InitChecker.isMainActivity(parent.getActivity())
                && GuideScheduler.getInstance().hasShowingGuide();
    }

    public static void dismissGuide(Fragment parent) {
        if (parent != null && InitChecker.isMainActivity(parent.getActivity())) {
            GuideScheduler.getInstance().clear();
        }
    }
}
