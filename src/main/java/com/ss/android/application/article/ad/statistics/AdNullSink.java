package com.ss.android.application.article.ad.statistics;

/**
 * The generic method does nothing with its argument for any type T, including null.
 */
public class AdNullSink {

    /**
     * Discards the given value.
     *
     * @param o Object to discard
     */
    public static <T> void consume(T o) {
        // Do nothing
    }

}
