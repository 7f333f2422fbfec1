/*
 * Static one-line helpers that each build a fresh event and pass it, with the caller's context, to
 * EventReporter.report. None of them sets any event fields.
 */
package com.ss.android.application.app.mine.tpoints.tracking;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;

public class TPointReporter {
    /**
     * Each call creates a new event object, so no state is shared between reports.
     */
    public static void reportNewFloatShow(Context context) {
        EventReporter.report(context, new TPointEventNames.NewFloatShowEvent());
    }

    public static void reportNewFloatClick(Context context) {
        EventReporter.report(context, new TPointEventNames.NewFloatClickEvent());
    }

    public static void reportMetabTpointShow(Context context) {
        EventReporter.report(context, new TPointEventNames.MetabTpointShowEvent());
    }

    public static void reportMetabBannerShow(Context context) {
        EventReporter.report(context, new TPointEventNames.MetabBannerShowEvent());
    }

    public static void reportMetabBannerClick(Context context) {
        EventReporter.report(context, new TPointEventNames.MetabBannerClickEvent());
    }

    public static void reportMetabInviteCellShow(Context context) {
        EventReporter.report(context, new TPointEventNames.MetabInviteCellShowEvent());
    }

    public static void reportMetabInviteCellClick(Context context) {
        EventReporter.report(context, new TPointEventNames.MetabInviteCellClickEvent());
    }
}
