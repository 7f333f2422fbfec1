package com.ss.android.utils.app;

public class CommonUtils {
    /** Null-safe equals. */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Urls the app handles itself: its own schemes and local pages. */
    public static boolean isInternalUrl(String url) {
        return ActivityRouter.isAppSchema(url) || ActivityRouter.isLocalUrl(url);
    }
}
