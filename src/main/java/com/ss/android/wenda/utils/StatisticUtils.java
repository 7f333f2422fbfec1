/*
 * Reports up to two statistic events through EventReporter, skipping whichever is null, and links
 * the second to the first before reporting it.
 */
package com.ss.android.wenda.utils;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;

public class StatisticUtils {
    public static void logEvent(Context context, StatisticEvent statisticEvent,
            StatisticEvent2 statisticEvent2) {
        if (statisticEvent != null) {
            EventReporter.report(context, statisticEvent);
        }

        if (statisticEvent2 != null) {
            // When the first event is null, the link is set to null and the second event is still
            // reported.
            statisticEvent2.mOriginEvent = statisticEvent;
            EventReporter.report(context, statisticEvent2);
        }
    }
}
