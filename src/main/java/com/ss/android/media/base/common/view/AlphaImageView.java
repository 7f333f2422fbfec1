/*
 * Image view that shows a pressed look by tinting its image with a half-transparent white color
 * filter and removing the filter on release.
 */
package com.ss.android.media.base.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

    private float alpha = 0.5f;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (pressed) {
            // alpha 0.5 gives (int) 127.5 = 127 as the filter color's alpha.
            setColorFilter(Color.argb((int) (alpha * 255), 255, 255, 255));
        } else {
            clearColorFilter();
        }
    }
}
