/*
 * Reports the title-bar red-dot show and click events. Each method merges the source and view
 * statistic params into a fresh event and hands it to the framework reporter twice: once as is and
 * once converted by toV3.
 */
package com.ss.android.application.app.mainpage.helper.report;

import android.content.Context;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.framework.statistic.event.StatisticParam;

public class EventReporter {

    public static void reportSecondEvent(Context context, StatisticParam source, StatisticParam viewParam) {
        ArticleEvents.UgcTitleBarRedShowEvent event = new ArticleEvents.UgcTitleBarRedShowEvent();
        event.combineEvent(source, viewParam);
        // The fully qualified name is needed because this class has the same simple name,
        // EventReporter.
        com.ss.android.framework.statistic.event.EventReporter.report(context, event);
        com.ss.android.framework.statistic.event.EventReporter.report(context, event.toV3(null));
    }

    public static void reportEvent(Context context, StatisticParam source, StatisticParam viewParam) {
        ArticleEvents.UgcTitleBarRedClickEvent event = new ArticleEvents.UgcTitleBarRedClickEvent();
        event.combineEvent(source, viewParam);
        com.ss.android.framework.statistic.event.EventReporter.report(context, event);
        com.ss.android.framework.statistic.event.EventReporter.report(context, event.toV3(null));
    }

}
