package com.ss.android.framework.statistic.a;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The short name the push module reports its events by: hands each to {@link EventReporter}.
 */
public class c {
    public static void a(Context context, StatisticEvent event) {
        EventReporter.report(context, event);
    }
}
