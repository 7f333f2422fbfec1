/*
 * Tests the shared GuideScheduler singleton, which shows a queued guide only when nothing blocks
 * it. A guide waits while another guide of its position is on screen, while a showing guide's rect
 * overlaps its own, or while its canShow is false. A dequeue or an onGuideDismissed call frees a
 * slot, and the next waiting guide then shows. A guide whose onShow returns false counts one show
 * but is neither kept on screen nor retried. clear dismisses what is showing and empties the
 * queue; tearDown calls it so each test starts with an empty scheduler.
 */
package com.ss.android.application.app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuideSchedulerTest {

    private final GuideScheduler scheduler = GuideScheduler.getInstance();
    private final Context appContext = RuntimeEnvironment.getApplication();

    /**
     * Test guide with a fixed position, rect and canShow answer, counting its onShow and onDismiss
     * calls. showWorks sets what onShow returns, so a test can make a guide that fails to appear.
     */
    private class Guide extends BaseGuide {
        final GuidePosition position;
        final Rect rect;
        boolean allowed = true;
        boolean showWorks = true;
        int shows;
        int dismisses;

        Guide(GuidePosition position, Rect rect) {
            super(appContext);
            this.position = position;
            this.rect = rect;
        }

        @Override
        protected GuidePosition getGuidePosition() {
            return position;
        }

        @Override
        protected Rect getGuideRect() {
            return rect;
        }

        @Override
        public boolean canShow() {
            return allowed;
        }

        @Override
        protected boolean onShow() {
            shows++;
            return showWorks;
        }

        @Override
        protected void onDismiss() {
            dismisses++;
        }
    }

    @After
    public void tearDown() {
        scheduler.clear();
    }

    @Test
    public void guideOfABusyPositionWaitsUntilTheShownOneIsDismissed() {
        Guide first = new Guide(BaseGuide.GuidePosition.BottomTabTip, null);
        Guide second = new Guide(BaseGuide.GuidePosition.BottomTabTip, null);
        Guide elsewhere = new Guide(BaseGuide.GuidePosition.Top, null);

        scheduler.enqueue(first);
        scheduler.enqueue(second);
        scheduler.enqueue(elsewhere);
        // Enqueueing first a second time does not show it again; its show count stays at 1.
        scheduler.enqueue(first);
        assertTrue(first.isShowing());
        assertEquals(1, first.shows);
        assertEquals(0, second.shows);
        assertTrue(elsewhere.isShowing());

        // Dequeuing the showing guide calls its onDismiss and hands the BottomTabTip position to
        // second, the guide waiting for it.
        scheduler.dequeue(first);
        assertEquals(1, first.dismisses);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // A guide that took itself off screen frees its position too.
        Guide third = new Guide(BaseGuide.GuidePosition.BottomTabTip, null);
        scheduler.enqueue(third);
        assertEquals(0, third.shows);
        // onGuideDismissed reports a guide that left the screen on its own; the scheduler frees
        // its position as dequeue would, and third shows.
        scheduler.onGuideDismissed(second);
        assertTrue(third.isShowing());
    }

    @Test
    public void overlappingAreasBlockAcrossPositionsAndUnshowableGuidesWait() {
        // The rects of top and overlapping share the square from (50,50) to (100,100), so
        // overlapping waits even though its position differs. apart starts at y 200, below both,
        // and shows at once.
        Guide top = new Guide(BaseGuide.GuidePosition.Top, new Rect(0, 0, 100, 100));
        Guide overlapping = new Guide(BaseGuide.GuidePosition.Center, new Rect(50, 50, 150, 150));
        Guide apart = new Guide(BaseGuide.GuidePosition.BottomTabTip, new Rect(0, 200, 100, 300));
        scheduler.enqueue(top);
        scheduler.enqueue(overlapping);
        scheduler.enqueue(apart);
        assertEquals(0, overlapping.shows);
        assertTrue(apart.isShowing());

        Guide notYet = new Guide(BaseGuide.GuidePosition.Center, null);
        notYet.allowed = false;
        scheduler.enqueue(notYet);
        // Removing top lets overlapping show. notYet stays off screen: its canShow is false, and
        // overlapping now holds the Center position.
        scheduler.dequeue(top);
        assertTrue(overlapping.isShowing());
        assertEquals(0, notYet.shows);

        // A queued guide dropped by dequeue never shows.
        scheduler.dequeue(notYet);
        notYet.allowed = true;
        // Removing overlapping frees Center, and notYet now allows showing. It still never shows,
        // because the earlier dequeue took it out of the queue.
        scheduler.dequeue(overlapping);
        assertEquals(0, notYet.shows);
    }

    @Test
    public void guideThatFailsToShowIsNotKeptAndClearDismissesAll() {
        Guide broken = new Guide(BaseGuide.GuidePosition.Center, null);
        broken.showWorks = false;
        // onShow runs once and returns false, so the scheduler reports no showing guide.
        scheduler.enqueue(broken);
        assertEquals(1, broken.shows);
        assertFalse(scheduler.hasShowingGuide());

        // Not on screen, so it does not block its position.
        Guide next = new Guide(BaseGuide.GuidePosition.Center, null);
        scheduler.enqueue(next);
        assertTrue(next.isShowing());
        // Nor is it retried when the position frees up.
        scheduler.dequeue(next);
        assertEquals(1, broken.shows);
        scheduler.enqueue(next);
        assertTrue(next.isShowing());

        Guide waiting = new Guide(BaseGuide.GuidePosition.Center, null);
        scheduler.enqueue(waiting);
        // clear dismisses next, its second onDismiss after the earlier dequeue, and drops waiting
        // from the queue without showing it.
        scheduler.clear();
        assertEquals(2, next.dismisses);
        assertFalse(scheduler.hasShowingGuide());
        assertEquals(0, waiting.shows);
        // The queue was emptied too: the next one shows at once.
        Guide after = new Guide(BaseGuide.GuidePosition.Center, null);
        scheduler.enqueue(after);
        assertTrue(after.isShowing());
        // waiting still has no shows after the later guide takes the freed Center position, so
        // clear removed it from the queue instead of leaving it queued.
        assertEquals(0, waiting.shows);
    }

    /** A tab guide shown again while on the main screen's root (a RelativeLayout) leaves the root measurable. */
    @Test
    public void tabGuideShownAgainOverARelativeLayoutStillMeasures() {
        android.widget.RelativeLayout root = new android.widget.RelativeLayout(appContext);
        com.ss.android.application.article.feed.view.FeedTabItemView tab = new com.ss.android.application.article.feed.view.FeedTabItemView(appContext);
        root.addView(tab);
        // Anonymous AbstractGuide built from a FeedTabItemHolder that holds the tab, and from
        // root; its content view is an empty FrameLayout.
        AbstractGuide guide = new AbstractGuide(appContext, new com.ss.android.application.article.feed.view.FeedTabItemHolder(null, tab, 0), root) {
            @Override
            protected android.view.ViewGroup createContentView() {
                return new android.widget.FrameLayout(appContext);
            }
        };
        guide.show();
        assertTrue(guide.isVisible());
        // Showing again while already visible must leave root measurable: measure with zero specs
        // (UNSPECIFIED, size 0) must complete, and the guide must stay visible.
        guide.show(); // a new count while the bubble shows
        root.measure(0, 0);
        assertTrue(guide.isVisible());
    }
}
