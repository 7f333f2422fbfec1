package com.bytedance.article.common.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImpressionTrackingTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** A view of the page, laid out on screen. */
    private ImpressionFrameLayout shownView() {
        ImpressionFrameLayout view = new ImpressionFrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        idle(Duration.ZERO);
        return view;
    }

    /**
     * The recorded stay: the time the clock moved while shown. Showing or hiding a view may move
     * Robolectric's clock on by one frame, so up to 50 ms more is accepted.
     */
    private static void assertStay(long expected, long actual) {
        assertTrue("stay " + actual + " ms, expected " + expected, actual >= expected && actual <= expected + 50);
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static ImpressionGroup group(final int version) {
        return new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return "feed";
            }

            @Override
            public int getListType() {
                return 1;
            }

            @Override
            public JSONObject getExtra() {
                try {
                    return new JSONObject().put("version", version);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private static ImpressionItem item(final String id, final long minViewMs) {
        return new ImpressionItem() {
            @Override
            public String getImpressionId() {
                return id;
            }

            @Override
            public int getImpressionType() {
                return 2;
            }

            @Override
            public JSONObject getImpressionExtras() {
                try {
                    return new JSONObject().put("pos", 1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public long getMinViewabilityDuration() {
                return minViewMs;
            }
        };
    }

    @Test
    public void visibleTimeOfBoundViewIsPackedIntoOneEventPerGroup() throws Exception {
        ImpressionGroup2<JSONObject> adapter = new ImpressionGroup2<>();
        ImpressionFrameLayout view = shownView();
        adapter.bindImpression(group(3), item("i1", 0), view);

        idle(Duration.ofMillis(1500));
        view.setVisibility(View.GONE);

        // Paused, the page counts nothing; resumed, the view counts again until it leaves.
        view.setVisibility(View.VISIBLE);
        idle(Duration.ofMillis(500));
        adapter.pauseImpressions();
        idle(Duration.ofMillis(4000));
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        adapter.resumeImpressions();
        idle(Duration.ofMillis(200));
        root.removeView(view);

        List<JSONObject> events = adapter.packImpressions();
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals("feed", event.getString("key_name"));
        assertEquals(1, event.getInt("list_type"));
        assertEquals(3, event.getJSONObject("extra").getInt("version"));
        JSONArray items = event.getJSONArray("impression");
        assertEquals(3, items.length());
        JSONObject first = items.getJSONObject(0);
        assertEquals("i1", first.getString("impr_id"));
        assertEquals(2, first.getInt("type"));
        assertEquals(1, first.getJSONObject("extra").getInt("pos"));
        assertEquals(1.0, first.getDouble("max_show_percentage"), 0.001);
        assertStay(1500, first.getLong("duration"));
        assertStay(500, items.getJSONObject(1).getLong("duration"));
        assertStay(200, items.getJSONObject(2).getLong("duration"));

        assertTrue(adapter.packImpressions().isEmpty());
    }

    @Test
    public void shortStretchesRebindsAndLimitsFollowTheRules() throws Exception {
        ImpressionGroup2<JSONObject> adapter = new ImpressionGroup2<>();
        ImpressionFrameLayout view = shownView();
        ImpressionGroup first = group(1);

        // Shorter than the item's minimum: not recorded.
        adapter.bindImpression(first, item("short", 1000), view);
        idle(Duration.ofMillis(400));
        // Binding the view to another item ends the first item's stretch.
        adapter.bindImpression(first, item("next", 0), view);
        idle(Duration.ofMillis(300));
        adapter.bindImpression(group(2), item("last", 0), view);
        idle(Duration.ofMillis(100));
        view.setVisibility(View.GONE);

        List<JSONObject> events = adapter.packImpressions();
        assertEquals(2, events.size());
        JSONArray firstItems = events.get(0).getJSONArray("impression");
        assertEquals(1, firstItems.length());
        assertEquals("next", firstItems.getJSONObject(0).getString("impr_id"));
        assertStay(300, firstItems.getJSONObject(0).getLong("duration"));
        JSONArray lastItems = events.get(1).getJSONArray("impression");
        assertEquals("last", lastItems.getJSONObject(0).getString("impr_id"));
        assertStay(100, lastItems.getJSONObject(0).getLong("duration"));

        // Records not meant for upload are dropped.
        adapter.recordImpression(first, item("x", 0), view, null, new ImpressionInfo(0, 10, 1f), false);
        assertTrue(adapter.packImpressions().isEmpty());

        // A group keeps at most its limit of records; extra fields go into the record.
        ImpressionGroup2<JSONObject> limited = new ImpressionGroup2<>(1);
        ImpressionExtra extra = new ImpressionExtra(new JSONObject().put("rank", 4));
        limited.recordImpression(first, item("a", 0), view, extra, new ImpressionInfo(0, 10, 1f), true);
        limited.recordImpression(first, item("b", 0), view, null, new ImpressionInfo(0, 10, 1f), true);
        List<JSONObject> packed = limited.packImpressions();
        assertEquals(1, packed.size());
        JSONArray records = packed.get(0).getJSONArray("impression");
        assertEquals(1, records.length());
        assertEquals("a", records.getJSONObject(0).getString("impr_id"));
        assertEquals(4, records.getJSONObject(0).getInt("rank"));
    }
}
