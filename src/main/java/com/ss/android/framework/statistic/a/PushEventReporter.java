package com.ss.android.framework.statistic.a;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The short name the push module reports its events by: hands each to {@link EventReporter}.
 */
public class PushEventReporter {
    public static void report(Context context, StatisticEvent event) {
        EventReporter.report(context, event);
    }
}
