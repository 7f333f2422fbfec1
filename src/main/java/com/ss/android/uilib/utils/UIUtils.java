/*
 * Short aliases that forward each call unchanged to ViewUtils. They share its null handling, such
 * as a null context giving 0 for sizes.
 */
package com.ss.android.uilib.utils;

import android.content.Context;
import android.view.View;

/**
 * Short forms of the view helpers.
 */
public class UIUtils {

    public static void setVisibility(View view, int visibility) {
        ViewUtils.setVisibility(view, visibility);
    }

    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return ViewUtils.getScreenWidth(context);
    }

    public static float dip2Px(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    public static void showToast(Context context, int resId) {
        ViewUtils.showToast(context, resId);
    }

    public static void showToastText(Context context, String text) {
        // This goes to the String overload, which ignores null or empty text.
        ViewUtils.showToast(context, text);
    }
}
