/*
 * Converts dp to pixels with the context's display density, e.g. 8 dp at density 2.0 gives 16.0.
 */
package com.ss.android.utils;

import android.content.Context;
import android.util.TypedValue;

public class UIUtils {
    public static float dip2Px(Number dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.floatValue(),
                context.getResources().getDisplayMetrics());
    }
}
