/*
 * Drives the ImpressionManager singleton, which collects records of how long views and pages were
 * shown. Views carry an ImpressionHelper and are started and ended on an ImpressionParams list;
 * ImpressionAdapter decides what resume starts, and ImpressionRecorder covers whole pages. Each
 * stay becomes a JSON record with a measured duration, and a helper's statistic event goes to
 * AppLog. getImpressions returns pending records grouped as HotfixPatch batches and
 * clearImpressions drops them, so the @Before step empties the shared state before each test.
 * Sleeps between start and end give durations a known lower bound.
 */
package com.ss.android.framework.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.GeneralStatisticEvent;
import com.ss.android.resource.HotfixPatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImpressionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance hands every test the same manager, so records left by one test would show up in
     * the next without clearPending.
     */
    private final ImpressionManager manager = ImpressionManager.getInstance();

    @Before
    public void clearPending() {
        manager.getImpressions(0, null, 0);
        manager.clearImpressions(0);
    }

    /**
     * Takes the last entry of AppLog.getEvents as the newest event; with no events the index is -1
     * and get throws.
     */
    private static AppLog.LogEvent lastEvent() {
        List<AppLog.LogEvent> events = AppLog.getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void shownViewsAndPagesAreKeptAsImpressionBatchesAndEventsReported() throws Exception {
        ImpressionParams list = manager.createImpressionParams(context, 1, "feed", null);
        ImpressionHelper helper = new ImpressionHelper();
        // The arguments map onto the fields asserted below: type 2, id k1, group_id 1001, extra
        // ex, then the two named fields Item ID = 77 and Aggr Type = 3, then the event sent when
        // the stay ends.
        helper.bindImpression(2, "k1", "1001", "ex", "Item ID", 77L, "Aggr Type", 3,
                new GeneralStatisticEvent("card_show"));

        list.startImpression(helper);
        // Sleeping 25 ms keeps the recorded duration at or above the 20 ms checked below, with
        // slack for timer granularity.
        Thread.sleep(25);
        list.endImpression(helper);

        // The first argument comes back as each batch's timestamp (9 here); a null category and a
        // limit of 0 return every batch.
        List<HotfixPatch> batches = manager.getImpressions(9, null, 0);
        assertEquals(1, batches.size());
        HotfixPatch batch = batches.get(0);
        // version holds the list number given to createImpressionParams (1), and path holds its
        // category.
        assertEquals(1, batch.version);
        assertEquals("feed", batch.path);
        assertEquals(9, batch.timestamp);
        assertEquals(1, batch.items.length());
        JSONObject record = batch.items.getJSONObject(0);
        assertEquals(2, record.getInt("type"));
        assertEquals("k1", record.getString("id"));
        assertEquals("1001", record.getString("group_id"));
        assertEquals("ex", record.getString("extra"));
        assertEquals(77, record.getLong("Item ID"));
        assertEquals(3, record.getInt("Aggr Type"));
        long duration = record.getLong("duration");
        assertTrue("duration " + duration, duration >= 20);

        AppLog.LogEvent event = lastEvent();
        assertEquals("card_show", event.tag);
        // The event sent at end carries the same duration as the stored record.
        assertEquals(duration, event.params.getLong("duration"));

        // toBlocking().first() waits for the observable's first value; group 1001 has one record
        // and group 5 has none.
        JSONArray ofGroup = manager.queryImpressions(1001).toBlocking().first();
        assertEquals(1, ofGroup.length());
        assertEquals(0, manager.queryImpressions(5).toBlocking().first().length());

        // A page shown as a whole records one stay with its page count and deepest screen.
        ImpressionRecorder recorder = new ImpressionRecorder(context, "detail", 7, null);
        recorder.bind(2, 7, null);
        // Screens 3 then 1 give max_screen 3, the deepest; binds with 2 then 4 give page_count 4.
        recorder.updateScreenIndex(3);
        recorder.updateScreenIndex(1);
        recorder.bind(4, 7, null);
        recorder.flush();
        // The detail batch still holds one record after the second flush, so a repeated flush adds
        // nothing.
        recorder.flush();

        // Batches: one per list, filtered by category, at most limit of them.
        assertEquals(2, manager.getImpressions(9, null, 0).size());
        assertEquals(1, manager.getImpressions(9, null, 1).size());
        List<HotfixPatch> detail = manager.getImpressions(9, "detail", 0);
        assertEquals(1, detail.size());
        assertEquals(7, detail.get(0).version);
        assertEquals(1, detail.get(0).items.length());
        JSONObject page = detail.get(0).items.getJSONObject(0);
        assertEquals("detail", page.getString("id"));
        assertEquals(4, page.getInt("page_count"));
        assertEquals(3, page.getInt("max_screen"));

        // After clearImpressions(9), no batch remains even when asked with another timestamp.
        manager.clearImpressions(9);
        assertTrue(manager.getImpressions(10, null, 0).isEmpty());
    }

    /** An adapter that shows the given helpers and lets through only the positions asked. */
    private static ImpressionAdapter adapter(final boolean impress, final List<ImpressionHelper> visible,
                                             final int skippedPosition) {
        // shouldImpress gates the whole resume, and shouldImpressItem refuses one position; -1
        // matches none.
        return new ImpressionAdapter() {
            @Override
            public boolean shouldImpressItem(int position, ImpressionHelper item) {
                return position != skippedPosition;
            }

            @Override
            public boolean shouldImpress() {
                return impress;
            }

            @Override
            public List<ImpressionHelper> getVisibleImpressionItems() {
                return visible;
            }
        };
    }

    /**
     * Counts records across all pending batches, whatever their category.
     */
    private int pendingRecords() {
        int count = 0;
        for (HotfixPatch batch : manager.getImpressions(0, null, 0)) {
            count += batch.items.length();
        }
        return count;
    }

    @Test
    public void onlyBoundAndStartedViewsAreRecordedOncePerStay() throws Exception {
        ImpressionParams list = manager.createImpressionParams(context, 1, "feed", null);

        ImpressionHelper unbound = new ImpressionHelper();
        // A helper that was never bound has nothing to record, so its start and end add no record.
        list.startImpression(unbound);
        list.endImpression(unbound);
        assertEquals(0, pendingRecords());

        // A second start while shown keeps the first start; a second end records nothing more.
        ImpressionHelper helper = new ImpressionHelper();
        helper.bindImpression(1, "k", "5", null, null, 0, null, 0, null);
        list.startImpression(helper);
        Thread.sleep(30);
        // This second start is ignored, so the duration still counts from before the 30 ms sleep
        // and passes the 25 ms check.
        list.startImpression(helper);
        list.endImpression(helper);
        list.endImpression(helper);
        assertEquals(1, pendingRecords());
        JSONObject record = manager.getImpressions(0, null, 0).get(0).items.getJSONObject(0);
        assertTrue(record.getLong("duration") >= 25);
        // A null extra given to bindImpression leaves the key out of the record.
        assertFalse(record.has("extra"));

        // A card's sub items each get a record of the card's time, and their own events are sent.
        manager.clearImpressions(0);
        ImpressionHelper.ImpressionItem named = new ImpressionHelper.ImpressionItem();
        named.type = 4;
        named.key = "sub1";
        // The ImpressionItem's id does not reach the record, which takes group_id from groupId, as
        // asserted below.
        named.id = "ignored";
        named.groupId = "g1";
        named.extra = "e1";
        ImpressionHelper.ItemParams plain = new ImpressionHelper.ItemParams();
        plain.type = 5;
        plain.key = "sub2";
        plain.id = "g2";
        // For ItemParams, id becomes the record's group_id and tag becomes its extra.
        plain.tag = "t2";
        plain.event = new GeneralStatisticEvent("sub_show");
        ImpressionHelper card = new ImpressionHelper();
        // Binds the card itself (type 3, key card, group 100) together with its two sub items.
        card.recordImpressions(3, "card", "100", null, Arrays.asList(named, plain));

        // The adapter starts only what it allows; pause ends every view shown.
        ImpressionHelper skipped = new ImpressionHelper();
        skipped.bindImpression(1, "skipped", "6", null, null, 0, null, 0, null);
        // shouldImpress is false, so resume starts nothing and the pause that follows records
        // nothing.
        list.resumeImpressions(adapter(false, Arrays.asList(card, skipped), -1));
        list.pauseImpressions(null);
        assertEquals(0, pendingRecords());

        // Position 1, the skipped helper, is refused, so only the card starts; pausing writes the
        // card's record and one per sub item, three in all.
        list.resumeImpressions(adapter(true, Arrays.asList(card, skipped), 1));
        list.pauseImpressions(null);
        JSONArray items = manager.getImpressions(0, null, 0).get(0).items;
        assertEquals(3, items.length());
        assertEquals("100", items.getJSONObject(0).getString("group_id"));
        assertEquals("g1", items.getJSONObject(1).getString("group_id"));
        assertEquals("e1", items.getJSONObject(1).getString("extra"));
        assertEquals(4, items.getJSONObject(1).getInt("type"));
        assertEquals("g2", items.getJSONObject(2).getString("group_id"));
        assertEquals("t2", items.getJSONObject(2).getString("extra"));
        // sub_show from the plain sub item is the newest event sent.
        assertEquals("sub_show", lastEvent().tag);
    }
}
