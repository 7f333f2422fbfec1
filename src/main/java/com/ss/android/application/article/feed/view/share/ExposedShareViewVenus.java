package com.ss.android.application.article.feed.view.share;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The exposed share row of the Venus cells' action bar, placed after the action items.
 */
public class ExposedShareViewVenus extends ExposedShareView {
    public ExposedShareViewVenus(Context context) {
        super(context);
    }

    public ExposedShareViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
