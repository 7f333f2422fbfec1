package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A small label with an optional icon before its text, as shown over grid items (GIF, a video's length). */
public class DrawableButton extends TextView {

    public DrawableButton(Context context) {
        super(context);
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** relayout asks for a new layout at once, for a text that changes the size. */
    public void setText(CharSequence text, boolean relayout) {
        setText(text);
        if (relayout) {
            requestLayout();
        }
    }

    /** The icon before the text; null removes it. */
    public void setDrawable(Drawable drawable, boolean relayout) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (relayout) {
            requestLayout();
        }
    }
}
