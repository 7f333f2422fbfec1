package com.ss.android.framework.statistic;

import com.ss.android.utils.kit.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.ArrayList;

/**
 * Records caught, non-fatal errors: written to the log and kept in a bounded local list. Nothing
 * is sent off the device.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";
    private static final int MAX_ERRORS = 50;
    private static final LinkedList<Throwable> sErrors = new LinkedList<>();

    public static void log(Throwable t) {
        if (t == null) {
            return;
        }
        synchronized (sErrors) {
            sErrors.addLast(t);
            while (sErrors.size() > MAX_ERRORS) {
                sErrors.removeFirst();
            }
        }
        Logger.w(TAG, t.toString(), t);
    }

    public static void logException(Throwable t) {
        log(t);
    }

    public static void report(Throwable t) {
        log(t);
    }

    /** The errors recorded so far, oldest first. */
    public static List<Throwable> getErrors() {
        synchronized (sErrors) {
            return new ArrayList<>(sErrors);
        }
    }
}
