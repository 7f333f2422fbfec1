/*
 * Forwards the display and the Point to fill to DisplayCompat.getSize unchanged.
 */
package com.ss.android.utils.ui;

import android.graphics.Point;
import android.view.Display;

import com.ss.android.utils.display.DisplayCompat;

public class DisplayUtils {
    public static void getDisplaySize(Display display, Point outSize) {
        DisplayCompat.getSize(display, outSize);
    }
}
