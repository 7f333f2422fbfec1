/*
 * Gates a view pager's swipe handling on one flag: while scrollable is false, the pager neither
 * intercepts nor handles touches, so pages change only through other calls.
 */
package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ss.android.uilib.base.SSViewPager;

/**
 * The profile's tab pager; swiping between tabs can be switched off, leaving the tab strip.
 */
public class TabHostViewPager extends SSViewPager {

    private boolean scrollable = true;

    public TabHostViewPager(Context context) {
        super(context);
    }

    public TabHostViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits when swiping is off: super is never called and false is returned, so
        // child views keep the gesture.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
