package com.bytedance.article.common.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.impression.HotfixPatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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

    @After
    public void tearDown() {
        Logger.setLogLevel(Log.WARN);
    }

    /** A view of the page, laid out on screen. */
    private ImpressionFrameLayout shownView() {
        ImpressionFrameLayout view = new ImpressionFrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        idle(Duration.ZERO);
        return view;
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
                return null;
            }

            @Override
            public int getVersion() {
                return version;
            }

            @Override
            public String getMd5() {
                return "md5-" + version;
            }

            @Override
            public Object getPath() {
                return new StringBuilder("path/").append(version);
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
        ImpressionEventAdapter adapter = new ImpressionEventAdapter();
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

        List<HotfixPatch> events = adapter.packImpressions();
        assertEquals(1, events.size());
        HotfixPatch event = events.get(0);
        assertEquals(3, event.version);
        assertEquals("md5-3", event.md5);
        assertEquals("path/3", event.path);
        JSONArray items = event.items;
        assertEquals(3, items.length());
        JSONObject first = items.getJSONObject(0);
        assertEquals("i1", first.getString("impr_id"));
        assertEquals(2, first.getInt("type"));
        assertEquals(1, first.getJSONObject("extra").getInt("pos"));
        assertEquals(1.0, first.getDouble("max_show_percentage"), 0.001);
        assertEquals(1500, first.getLong("duration"));
        assertEquals(500, items.getJSONObject(1).getLong("duration"));
        assertEquals(200, items.getJSONObject(2).getLong("duration"));

        assertTrue(adapter.packImpressions().isEmpty());
    }

    @Test
    public void shortStretchesRebindsAndMissingIdsFollowTheRules() throws Exception {
        ImpressionEventAdapter adapter = new ImpressionEventAdapter();
        ImpressionFrameLayout view = shownView();

        // Shorter than the item's minimum: not recorded.
        adapter.bindImpression(group(1), item("short", 1000), view);
        idle(Duration.ofMillis(400));
        // Binding the view to another item ends the first item's stretch.
        adapter.bindImpression(group(1), item("next", 0), view);
        idle(Duration.ofMillis(300));
        adapter.bindImpression(group(2), item("last", 0), view);
        idle(Duration.ofMillis(100));
        view.setVisibility(View.GONE);

        List<HotfixPatch> events = adapter.packImpressions();
        assertEquals(2, events.size());
        assertEquals(1, events.get(0).items.length());
        assertEquals("next", events.get(0).items.getJSONObject(0).getString("impr_id"));
        assertEquals(300, events.get(0).items.getJSONObject(0).getLong("duration"));
        assertEquals("last", events.get(1).items.getJSONObject(0).getString("impr_id"));

        // Records not meant for upload are dropped.
        adapter.recordImpression(group(1), item("x", 0), view, null, new ImpressionInfo(0, 10, 1f), false);
        assertTrue(adapter.packImpressions().isEmpty());

        // An item without an id is recorded in release builds and refused in debug builds.
        adapter.recordImpression(group(1), item(null, 0), view, null, new ImpressionInfo(0, 10, 1f), true);
        assertEquals(1, adapter.packImpressions().get(0).items.length());
        Logger.setLogLevel(Log.DEBUG);
        try {
            adapter.recordImpression(group(1), item(null, 0), view, null, new ImpressionInfo(0, 10, 1f), true);
            fail("a missing impression id must throw in debug mode");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        assertTrue(adapter.packImpressions().isEmpty());

        // A group keeps at most its limit of records; the plain manager packs JSON events.
        ImpressionGroup2<JSONObject> limited = new ImpressionGroup2<>(1);
        ImpressionExtra extra = new ImpressionExtra(new JSONObject().put("rank", 4));
        limited.recordImpression(group(1), item("a", 0), view, extra, new ImpressionInfo(0, 10, 1f), true);
        limited.recordImpression(group(1), item("b", 0), view, null, new ImpressionInfo(0, 10, 1f), true);
        List<JSONObject> packed = limited.packImpressions();
        assertEquals(1, packed.size());
        assertEquals("feed", packed.get(0).getString("key_name"));
        assertEquals(1, packed.get(0).getInt("list_type"));
        JSONArray records = packed.get(0).getJSONArray("impression");
        assertEquals(1, records.length());
        assertEquals("a", records.getJSONObject(0).getString("impr_id"));
        assertEquals(4, records.getJSONObject(0).getInt("rank"));
    }
}
