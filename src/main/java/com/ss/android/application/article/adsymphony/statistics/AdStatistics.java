/*
 * Reports ad events: overloads for symphony, show and click events each ignore a null event and
 * otherwise pass it, with the context, to EventReporter.onEvent.
 */
package com.ss.android.application.article.adsymphony.statistics;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;

/**
 * 广告打点工具
 */
public class AdStatistics {

    public static void logEvent(Context context, AdEvents.SymphonyEvent event) {
        if (event == null) {
            return;
        }
        EventReporter.onEvent(context, event);
    }

    public static void logEvent(Context context, AdEvents.ShowEvent event) {
        if (event == null) {
            return;
        }
        EventReporter.onEvent(context, event);
    }

    public static void logEvent(Context context, AdEvents.ClickEvent event) {
        if (event == null) {
            return;
        }
        EventReporter.onEvent(context, event);
    }


}
