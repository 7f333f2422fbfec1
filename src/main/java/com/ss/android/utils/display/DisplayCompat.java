package com.ss.android.utils.display;

import android.graphics.Point;
import android.view.Display;

public class DisplayCompat {
    /** The display's size in pixels, excluding system decorations. */
    public static void getSize(Display display, Point outSize) {
        if (display != null && outSize != null) {
            display.getSize(outSize);
        }
    }
}
