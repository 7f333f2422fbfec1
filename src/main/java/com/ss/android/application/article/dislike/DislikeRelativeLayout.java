package com.ss.android.application.article.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the small dislike and post-action popups, which point at their anchor with an
 * arrow above or below the content.
 */
public class DislikeRelativeLayout extends RelativeLayout {

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
