package com.ss.android.application.app.nativeprofile.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A tab of the profile pager: its title, the fragment that shows it and the fragment's arguments.
 */
public class ProfileTabItem {

    public final PagerSlidingTabStrip.TabTitleItem title;
    public final Class<? extends Fragment> fragmentClass;
    public final Bundle args;

    public ProfileTabItem(PagerSlidingTabStrip.TabTitleItem title, Class<? extends Fragment> fragmentClass,
                          Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
