package com.ss.android.application.app.schema;

import android.net.Uri;

import com.ss.android.utils.kit.Logger;

/**
 * Checks schemas before they are opened.
 */
public final class SchemaValidator {

    private static final String TAG = "SchemaValidator";
    private static final String[] NUMERIC_KEYS = {"group_id", "item_id", "aggr_type", "detail_type"};

    private SchemaValidator() {
    }

    /**
     * Logs the numeric parameters that do not parse; the router falls back to their defaults.
     */
    public static void validate(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return;
        }
        for (String key : NUMERIC_KEYS) {
            String value = uri.getQueryParameter(key);
            if (value != null) {
                try {
                    Long.parseLong(value);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, "bad " + key + " in " + uri);
                }
            }
        }
    }

    /**
     * Schemes other than the app's own are not executed at cold boot.
     */
    public static boolean isBlocked(Uri uri) {
        return uri == null || !SchemaRouter.isAppScheme(uri.getScheme());
    }
}
