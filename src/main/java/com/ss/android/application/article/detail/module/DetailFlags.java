/*
 * Holds a process-wide static switch and four integer mode values, which default to false and
 * zero.
 */
package com.ss.android.application.article.detail.module;

public class DetailFlags {
    public static boolean enabled;
    public static int primaryMode;
    public static int secondaryMode;
    public static int tertiaryMode;
    public static int quaternaryMode;
}
