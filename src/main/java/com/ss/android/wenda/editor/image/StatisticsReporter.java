/*
 * Sends answer-writing analytics events through EventReporter with the application context. Two
 * methods build events from their arguments; the other two turn caller-supplied JSON into event
 * types with a shared Gson.
 */
package com.ss.android.wenda.editor.image;

import com.google.gson.Gson;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.utils.GsonProvider;

public class StatisticsReporter {
    private static final Gson gson = GsonProvider.getGson();

    public static void reportSubmit(String qid) {
        EventHelper.WriteAnswerEvent event = new EventHelper.WriteAnswerEvent();
        // Marks the step as "submit" for the given question.
        event.step = "submit";
        event.qid =  qid;
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    public static void reportWithPic(int withPic) {
        EventHelper.WriteAnswerSucceedEvent event = new EventHelper.WriteAnswerSucceedEvent();
        event.with_pic = withPic;
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    public static void reportDraftEvent(String contextJson) {
        EventHelper.WriteAnswerCancelEvent eventObject = gson.fromJson(contextJson, EventHelper.WriteAnswerCancelEvent.class);

        // Gson returns null for null or empty JSON, and nothing is then reported; malformed JSON
        // throws out of this method.
        if (eventObject == null) return;

        EventReporter.report(BaseApplication.getInstance2(), eventObject);
    }

    public static void reportCtEvent(String contextJson) {
        EventHelper.RtWriteAnswerEnterEvent eventObject = gson.fromJson(contextJson, EventHelper.RtWriteAnswerEnterEvent.class);

        // Same null rule as reportDraftEvent, with the JSON read as the enter-event type.
        if (eventObject == null) return;

        EventReporter.report(BaseApplication.getInstance2(), eventObject);
    }
}
