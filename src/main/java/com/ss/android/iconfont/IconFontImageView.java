package com.ss.android.iconfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows an icon-font glyph described by a FontIcon style.
 */
public class IconFontImageView extends AppCompatImageView {

    public IconFontImageView(Context context) {
        super(context);
    }

    public IconFontImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the glyph of the given FontIcon style. */
    public void setImageViewIcSrc(int styleRes) {
        setImageDrawable(IconFontBuilder.build(getContext(), styleRes));
    }
}
