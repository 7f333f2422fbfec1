package com.ss.android.utils.kit.string;

import android.net.Uri;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True when both are null or both hold the same characters. */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when the string holds something besides white space. */
    public static boolean isValideString(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static long string2Long(String s, long defValue) {
        if (isEmpty(s)) {
            return defValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Formats a duration in seconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String secondsToTimer(double seconds) {
        long total = (long) seconds;
        if (total < 0) {
            total = 0;
        }
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String milliSecondsToTimer(long millis) {
        return secondsToTimer(millis / 1000);
    }

    /** The query parameter of the uri, or null when the uri is null or hierarchical parsing fails. */
    public static String getParameterString(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Joins the entries as key + kvSeparator + value, separated by entrySeparator, in map order. */
    public static String join(Map<String, String> map, String entrySeparator, String kvSeparator) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey()).append(kvSeparator).append(entry.getValue());
            if (it.hasNext()) {
                sb.append(entrySeparator);
            }
        }
        return sb.toString();
    }
}
