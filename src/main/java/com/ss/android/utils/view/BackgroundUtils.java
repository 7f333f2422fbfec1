/*
 * Sets a view's background drawable, and does nothing when the view is null.
 */
package com.ss.android.utils.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtils {
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
