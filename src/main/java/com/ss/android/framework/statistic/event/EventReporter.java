package com.ss.android.framework.statistic.event;

import android.content.Context;

import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorLogger;

/**
 * Sends statistic events to the app's event log (AppLog). V3 events also go to the monitoring
 * reporter, which keeps the ones it watches. A null event is ignored, so a toV3 that has no V3
 * form can be passed straight in.
 */
public class EventReporter {

    public static void report(Context context, StatisticEvent event) {
        if (event == null) {
            return;
        }
        try {
            String tag = event.getTagName();
            if (tag == null || tag.length() == 0) {
                return;
            }
            if (context != null) {
                AppLog.init(context);
            }
            if (event instanceof StatisticEvent2) {
                AppLog.onEventV3(tag, event.toJsonObject());
            } else {
                AppLog.onEvent(context, event.provideCategory(), tag, null, 0, 0,
                        event.toJsonObject(), event.triggerEventReport());
            }
            if (event instanceof StatisticEvent2) {
                com.ss.android.framework.statistic.reporting.EventReporter.report((StatisticEvent2) event);
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }

    public static void report(StatisticEvent event) {
        report(null, event);
    }

    public static void onEvent(Context context, StatisticEvent event) {
        report(context, event);
    }

    public static void onEvent(StatisticEvent event) {
        report(null, event);
    }

    public static void reportEvent(Context context, StatisticEvent event) {
        report(context, event);
    }

    public static void sendEvent(Context context, StatisticEvent event) {
        report(context, event);
    }

    public static void reportWithContext(Context context, StatisticEvent event) {
        report(context, event);
    }

    public static void reportV3(Context context, StatisticEvent event) {
        report(context, event);
    }

    public static void send(StatisticEvent event) {
        report(null, event);
    }
}
