package com.ss.android.application.app.schema;

import java.util.Locale;

/**
 * Helpers for the deep-link statistics.
 */
public final class SchemaUtils {

    private SchemaUtils() {
    }

    /**
     * A status in its V3 form: "Empty Referrer" becomes "empty_referrer". Null stays null.
     */
    public static String parseStatus(String status) {
        if (status == null) {
            return null;
        }
        return status.trim().toLowerCase(Locale.US).replace(' ', '_');
    }
}
