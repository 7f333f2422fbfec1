package com.ss.android.application.article.feed.init;

/**
 * The start-up comparison of the first feed query: while enabled, the first query after start
 * leaves out the refresh that normally follows its load.
 */
public final class InitializationComparison {
    public static boolean enabled;
    /** True until the first feed query after start has run. */
    public static boolean firstQuery = true;

    private InitializationComparison() {
    }
}
