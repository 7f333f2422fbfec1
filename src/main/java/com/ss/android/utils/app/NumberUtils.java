/*
 * Passes count formatting on to NumberFormatUtils, which picks the locale and the style.
 */
package com.ss.android.utils.app;

import android.content.Context;

public class NumberUtils {
    /** See NumberFormatUtils.formatCount. */
    public static String formatCount(Context context, long count, int style) {
        return NumberFormatUtils.formatCount(context, count, style);
    }

    /**
     * The int count widens to long and takes the same path.
     */
    public static String formatCount(Context context, int count, int style) {
        return NumberFormatUtils.formatCount(context, count, style);
    }
}
