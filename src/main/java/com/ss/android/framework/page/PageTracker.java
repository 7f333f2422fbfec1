package com.ss.android.framework.page;

/**
 * Remembers the page the user is on and when the app last came to the foreground.
 */
public class PageTracker {
    private static volatile String currentPage;
    private static volatile long foregroundTime;

    public static void setCurrentPage(String page) {
        currentPage = page;
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void onAppForeground() {
        foregroundTime = System.currentTimeMillis();
    }

    public static long getForegroundTime() {
        return foregroundTime;
    }
}
