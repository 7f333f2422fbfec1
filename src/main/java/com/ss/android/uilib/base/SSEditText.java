/*
 * An AppCompatEditText that offers the three standard view constructors, each passing its
 * arguments unchanged to the superclass, so it can be built in code or inflated from XML.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's edit text.
 */
public class SSEditText extends AppCompatEditText {
    public SSEditText(Context context) {
        super(context);
    }

    public SSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
