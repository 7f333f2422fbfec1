/*
 * Robolectric tests that pass events to EventReporter.report and check what AppLog recorded, plus
 * the parameter merging of StatisticEvent. One test checks the tag, category and params of a V1
 * event and of a V3 record, and another checks that untagged events are dropped and the queue is
 * capped at 200. The last test merges annotated fields, extras, JSON objects, other events and V3
 * extras, then reads them back through toJsonObject and through a mapped param. Every test shares
 * AppLog's event list, so the assertions read the newest entry or compare against an earlier size.
 */
package com.ss.android.framework.statistic.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.settings.InstantViewSwitchEvent;
import com.ss.android.framework.statistic.event.v3.StatisticRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventReporterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The newest event is at the end of the list; if report logged nothing, this throws and the
     * test fails.
     */
    private static AppLog.LogEvent last() {
        List<AppLog.LogEvent> events = AppLog.getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void reportedEventReachesAppLogWithItsFieldsAndExtras() throws Exception {
        InstantViewSwitchEvent event = new InstantViewSwitchEvent();
        event.mSwitchValue = "Yes";
        // The extra key is expected in params next to the field's own "Switch Value" key.
        event.combineMap(Collections.singletonMap("Position", "settings"));

        EventReporter.report(context, event);

        AppLog.LogEvent logged = last();
        assertEquals("Instant View Switch", logged.tag);
        assertEquals("event", logged.category);
        assertFalse(logged.instant);
        assertEquals("Yes", logged.params.getString("Switch Value"));
        assertEquals("settings", logged.params.getString("Position"));

        // A V3 event is logged under the V3 category with its snake_case fields.
        StatisticRecord stay = new StatisticRecord();
        stay.mDuration = 1500;
        stay.mMaxDuration = 900;
        EventReporter.report(context, stay);

        logged = last();
        assertEquals("stay_page", logged.tag);
        assertEquals("event_v3", logged.category);
        assertEquals(1500, logged.params.getLong("stay_time"));
        assertEquals(900, logged.params.getLong("max_duration"));
    }

    @Test
    public void eventsWithoutTagAreDroppedAndTheQueueIsBounded() {
        // A size baseline is taken because earlier tests may already have filled the shared list.
        int before = AppLog.getEvents().size();
        EventReporter.report(context, null);
        // A plain StatisticEvent has no tag, and EventV1("") has an empty one; the test expects
        // neither to be logged.
        EventReporter.report(context, new StatisticEvent());
        EventReporter.report(context, new EventV1(""));
        assertEquals(before, AppLog.getEvents().size());

        // The local queue keeps the newest 200 events, dropping the oldest.
        for (int i = 0; i < 230; i++) {
            // 230 reports against a cap of 200 means the 30 oldest, bounded_0 to bounded_29, are
            // dropped. Any earlier events are pushed out as well.
            EventReporter.report(new GeneralStatisticEvent("bounded_" + i));
        }
        List<AppLog.LogEvent> events = AppLog.getEvents();
        assertEquals(200, events.size());
        assertEquals("bounded_30", events.get(0).tag);
        assertEquals("bounded_229", events.get(199).tag);
    }

    /** An event whose reported values come from fields of both classes and from extras. */
    static class ClickEvent extends StatisticEvent {
        /**
         * The SerializedName value is the key expected in the JSON, as checked further down.
         */
        @SerializedName("position") String position = "feed";
        @SerializedName("count") int count = 2;
        /** Own state, not a reported value. */
        String internal = "hidden";

        @Override
        public String getTagName() {
            return "click";
        }
    }

    @Test
    public void paramsCombineWithFieldsWinningAndInvalidInputIgnored() throws Exception {
        ClickEvent event = new ClickEvent();
        event.combineMap(Collections.singletonMap("position", "extra"));
        // The JSONObject.NULL entry is expected to be left out (see the has("nothing") check).
        event.combineJsonObject(new JSONObject().put("a", 1).put("nothing", JSONObject.NULL));
        // Malformed JSON and a null string are both expected to be ignored without an exception.
        event.combineJsonObject("{not json");
        event.combineJsonObject((String) null);

        GeneralStatisticEvent first = new GeneralStatisticEvent("x");
        first.combineMap(Collections.singletonMap("b", "first"));
        GeneralStatisticEvent second = new GeneralStatisticEvent("y");
        second.combineMap(Collections.singletonMap("b", "second"));
        // Extras from the merged events are applied in argument order, so "b" ends as "second".
        // The null entry and the event itself add nothing.
        event.combineEvent(first, null, second, event);

        // V3 extras with overwrite off keep what the event already holds.
        event.combineMapV3(Collections.singletonMap("v3", "one"));
        // With overwrite false, "v3" keeps its first value "one".
        event.combineMapV3(Collections.singletonMap("v3", "two"), false);
        event.combineJsonObjectV3("{\"v3b\":\"x\"}", true);

        JSONObject json = event.toJsonObject();
        // The field value "feed" wins over the extra "extra" that was set under the same key.
        assertEquals("feed", json.getString("position"));
        assertEquals(2, json.getInt("count"));
        assertEquals(1, json.getInt("a"));
        assertEquals("second", json.getString("b"));
        assertEquals("one", json.getString("v3"));
        assertEquals("x", json.getString("v3b"));
        assertFalse(json.has("nothing"));
        assertFalse(json.has("internal"));
        // The six keys are position, count, a, b, v3 and v3b; "nothing" and the unannotated
        // "internal" are excluded.
        assertEquals(6, json.length());

        // A mapped param reads its source each time it is used.
        StatisticParam mapped = event.map(in -> {
            try {
                return new JSONObject().put("mapped_count", in.getInt("count") * 10);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The count is changed after the mapping was created, so 50 (5 × 10) rather than 20 shows
        // the source is read at use time.
        event.count = 5;
        assertEquals(50, mapped.toJsonObject().getInt("mapped_count"));
        // A mapper that returns null yields an empty map.
        assertTrue(event.map(in -> null).toMap().isEmpty());
    }
}
