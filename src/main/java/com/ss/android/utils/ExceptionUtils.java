package com.ss.android.utils;

public class ExceptionUtils {
    /** The message of the throwable, or its class name when it has none. */
    public static String toMessage(Throwable t) {
        if (t == null) {
            return null;
        }
        return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
    }
}
