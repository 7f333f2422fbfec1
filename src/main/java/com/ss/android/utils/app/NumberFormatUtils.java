/*
 * Turns counts into label text, either in full with grouping or shortened with a K, M or B suffix.
 */
package com.ss.android.utils.app;

import android.content.Context;

import java.util.Locale;

/**
 * Short counts for labels: 999, 1.2K, 3.4M, 1.1B. Style 1 keeps the full number with grouping
 * separators (12,345); any other style abbreviates.
 */
public class NumberFormatUtils {
    public static final int STYLE_SHORT = 0;
    public static final int STYLE_FULL = 1;

    public static String formatCount(Context context, long count, int style) {
        // A null context gives the device default locale; otherwise the app's chosen locale from
        // AppLocaleManager is used.
        Locale locale = context == null ? Locale.getDefault() : AppLocaleManager.getInstance().getLocale();
        if (style == STYLE_FULL) {
            return String.format(locale, "%,d", count);
        }
        return formatShort(count, locale);
    }

    static String formatShort(long count, Locale locale) {
        long abs = Math.abs(count);
        if (abs < 1000L) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Divides by 1000 per step and stops at B, so 2,500,000 gives 2.5 M, and 2e12 stays at
        // 2000 with B.
        while (Math.abs(value) >= 1000d && unit < units.length - 1) {
            value /= 1000d;
            unit++;
        }
        // Floors to one decimal: 1999 gives 1.999, which becomes 1.9, so "1.9K".
        String text = String.format(locale, "%.1f", Math.floor(value * 10d) / 10d);
        // Drops a zero decimal after either decimal mark: 1000 gives "1.0", then "1K".
        if (text.endsWith("0") && (text.endsWith(".0") || text.endsWith(",0"))) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }
}
