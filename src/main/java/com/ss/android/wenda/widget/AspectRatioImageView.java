/*
 * Measures like an ordinary image view, then replaces the height with the measured width times
 * ratio.
 */
package com.ss.android.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height is its width times ratio (1 by default, a square).
 */
public class AspectRatioImageView extends AppCompatImageView {
    public float ratio = 1.0f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the width is known; the height spec is then ignored. Width 301 and
        // ratio 0.5 give 150, as the cast truncates; a ratio of 0 or below, or a width of 0, keeps
        // super's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (ratio > 0 && width > 0) {
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
