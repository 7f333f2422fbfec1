package com.ss.android.application.app.mainpage;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * What a main page asks of the activity that hosts it. A host without a bottom tab bar has no
 * launch intent to hand on and no tab badges to set.
 */
public interface MainPageCallback {

    Fragment getContentFragment();

    default Intent getPageIntent() {
        return null;
    }

    default void setTabBadge(int tabId, boolean visible, String badgeCnt) {
    }
}
