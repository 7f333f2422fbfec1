/*
 * Adds nothing to BaseCycleViewPager: both constructors pass straight through, so all the
 * behaviour lives in the base class.
 */
package com.ss.android.application.app.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cycling banner as layouts name it.
 */
public class CycleViewPager extends BaseCycleViewPager {

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
