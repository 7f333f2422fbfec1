// Stands in for the maker's view helpers (com.bytedance.common.utility.UIUtils): visibility, sizes, text and toasts.
package com.bytedance.common.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class UIUtils {

    public static void setViewVisibility(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    public static void a(View v, int visibility) {
        setViewVisibility(v, visibility);
    }

    public static boolean isViewVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public static boolean a(View v) {
        return isViewVisible(v);
    }

    public static void clearAnimation(View v) {
        if (v != null) {
            v.clearAnimation();
        }
    }

    public static void c(View v) {
        clearAnimation(v);
    }

    public static void detachFromParent(View v) {
        if (v == null) return;
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }

    public static void setText(TextView tv, CharSequence text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

    public static void a(TextView tv, CharSequence text) {
        setText(tv, text);
    }

    public static float dip2Px(Context context, float dp) {
        if (context == null) return dp;
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dip2Px(context, dp);
    }

    public static float a(Context context, float dp) {
        return dip2Px(context, dp);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : metrics(context).widthPixels;
    }

    public static int a(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : metrics(context).heightPixels;
    }

    public static int b(Context context) {
        return getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) return 0;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 999 stays as is; 1200 gives "1.2K", 3400000 gives "3.4M". */
    public static String getDisplayCount(long count) {
        if (count < 1000) return String.valueOf(count);
        if (count < 1000000) return trim(count / 1000.0) + "K";
        return trim(count / 1000000.0) + "M";
    }

    public static String getDisplayCount(int count) {
        return getDisplayCount((long) count);
    }

    private static String trim(double v) {
        String s = String.format(Locale.US, "%.1f", Math.floor(v * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    public static void a(Context context, int textRes) {
        if (context != null) {
            Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows a short toast; iconRes 0 means no icon (the toast has none either way). */
    public static void a(Context context, String text, int iconRes) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
