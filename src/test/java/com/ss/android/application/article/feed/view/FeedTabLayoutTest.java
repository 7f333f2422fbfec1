/*
 * Drives FeedTabLayout with clicks on its tab holders and records the listener callbacks as
 * strings such as "selected 0". The test first clicks with no listener set, then sets a Recorder
 * and replays a home, video, video click sequence. It then checks the exact callback order and the
 * tab count.
 */
package com.ss.android.application.article.feed.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The bottom tab bar tells its listener which tab was selected, left, or tapped again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedTabLayoutTest {

    /**
     * Logs each callback with the holder's position. This lets the test check both which event
     * fired and which tab it concerned.
     */
    private static class Recorder implements FeedTabListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onTabSelected(FeedTabItemHolder holder) {
            calls.add("selected " + holder.getPosition());
        }

        @Override
        public void onTabPreselected(FeedTabItemHolder holder) {
            calls.add("preselected " + holder.getPosition());
        }

        @Override
        public void onTabReselected(FeedTabItemHolder holder) {
            calls.add("reselected " + holder.getPosition());
        }

        @Override
        public void onTabUnselected(FeedTabItemHolder holder) {
            calls.add("unselected " + holder.getPosition());
        }
    }

    @Test
    public void clicksSelectUnselectAndReselectTabs() {
        FeedTabLayout layout = new FeedTabLayout(RuntimeEnvironment.getApplication());
        // The total is set to 2 before the two addTab calls.
        layout.setTotalCount(2);
        FeedTabItemHolder home = layout.addTab();
        FeedTabItemHolder video = layout.addTab();
        Recorder recorder = new Recorder();

        // Without a listener a click changes nothing.
        home.performClick();
        layout.setTabListener(recorder);

        // Home is the first tab clicked once the listener is set, so it yields only "selected 0".
        // The earlier click left nothing to report as unselected.
        home.performClick();
        // Moving to video reports the old tab as unselected before the new tab as selected.
        video.performClick();
        // A click on the tab that is already selected reports "reselected 1", with no unselect.
        video.performClick();

        List<String> expected = new ArrayList<>();
        expected.add("selected 0");
        expected.add("unselected 0");
        expected.add("selected 1");
        expected.add("reselected 1");
        assertEquals(expected, recorder.calls);
        assertEquals(2, layout.getTabCount());
    }
}
