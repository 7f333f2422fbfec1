package com.ss.android.framework.statistic;

import android.content.Context;

import org.json.JSONObject;

/**
 * Logs a classic category/tag event with JSON values to the app's event log.
 */
public class AppLogHelper {
    /**
     * value is the time the event happened; instant asks for the event to be handed on at once;
     * level is not used by the local log.
     */
    public static void onEvent(Context context, String category, String tag, JSONObject params,
                               long value, boolean instant, int level) {
        AppLog.onEvent(context, category, tag, null, value, 0, params, instant);
    }
}
