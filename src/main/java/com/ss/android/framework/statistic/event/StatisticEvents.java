package com.ss.android.framework.statistic.event;

import android.content.Context;

import com.ss.android.framework.statistic.AppLog;

/**
 * The statistic events of EventHelper, reached through this name, and the set-up of the event log.
 */
public class StatisticEvents extends EventHelper {
    public static void init(Context context) {
        AppLog.init(context);
    }
}
