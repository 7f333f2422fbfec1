/*
 * Reports show and click events of the UGC red dot: each public method creates its event, merges
 * the two given parameter sets into it and hands it to EventReporter with the context.
 */
package com.ss.android.application.app.mainpage.helper.ugc;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * Events of the red dot on the feed's UGC video entry, reported with the page's source and view
 * parameters.
 */
public final class UgcDotEvents {

    private UgcDotEvents() {
    }

    public static class UgcDotShowEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            // The tag name is the only thing that tells the two event classes apart.
            return "Ugc Red Dot Show";
        }
    }

    public static class UgcDotClickEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Ugc Red Dot Click";
        }
    }

    public static void reportDotShow(Context context, StatisticParam sourceParam, StatisticParam viewParam) {
        report(context, new UgcDotShowEvent(), sourceParam, viewParam);
    }

    public static void reportDotClick(Context context, StatisticParam sourceParam, StatisticParam viewParam) {
        report(context, new UgcDotClickEvent(), sourceParam, viewParam);
    }

    private static void report(Context context, StatisticEvent event, StatisticParam sourceParam,
                               StatisticParam viewParam) {
        // The parameters are merged before the event is handed over, so the reported event already
        // carries both the source and the view fields.
        event.combineEvent(sourceParam, viewParam);
        EventReporter.report(context, event);
    }
}
