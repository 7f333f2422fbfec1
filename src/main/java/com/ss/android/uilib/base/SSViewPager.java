package com.ss.android.uilib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe handling can be limited: type 0 pages as usual, 1 lets the children take
 * every touch first (the pager only moves on touches they leave), 2 turns swipe paging off.
 */
public class SSViewPager extends ViewPager {
    public static final int INTERCEPT_NORMAL = 0;
    public static final int INTERCEPT_CHILD_FIRST = 1;
    public static final int INTERCEPT_NONE = 2;

    private int interceptType = INTERCEPT_NORMAL;

    public SSViewPager(Context context) {
        super(context);
    }

    public SSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptType(int type) {
        this.interceptType = type;
    }

    public int getInterceptType() {
        return interceptType;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptType != INTERCEPT_NORMAL) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index out of range during multi-touch; the event is dropped.
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptType == INTERCEPT_NONE) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
