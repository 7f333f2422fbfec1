package com.ss.android.uilib.base;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener with empty callbacks; subclasses override the ones they need.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
