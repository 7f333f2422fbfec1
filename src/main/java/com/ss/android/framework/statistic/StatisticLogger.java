package com.ss.android.framework.statistic;

import android.content.Context;

import org.json.JSONObject;

/**
 * Logs a named event with its JSON values to the app's event log.
 */
public class StatisticLogger {
    public static void logEvent(Context context, String logType, JSONObject message) {
        if (context != null) {
            AppLog.init(context);
        }
        AppLog.onEventV3(logType, message);
    }
}
