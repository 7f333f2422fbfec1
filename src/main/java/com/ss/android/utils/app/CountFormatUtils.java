package com.ss.android.utils.app;

import android.content.Context;

import java.util.Locale;

public class CountFormatUtils {
    /** The count abbreviated (1.2K, 3.4M) with the given locale's decimal mark. */
    public static String formatCount(Context context, long count, Locale locale) {
        return NumberFormatUtils.formatShort(count, locale == null ? Locale.getDefault() : locale);
    }

    public static String formatCount(Context context, int count, Locale locale) {
        return formatCount(context, (long) count, locale);
    }
}
