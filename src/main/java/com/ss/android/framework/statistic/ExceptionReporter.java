package com.ss.android.framework.statistic;

/**
 * Reports a caught exception through ErrorLogger.
 */
public class ExceptionReporter {
    public static void report(Throwable t) {
        ErrorLogger.log(t);
    }
}
