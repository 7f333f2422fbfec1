/*
 * Robolectric tests of slide-back. The first checks that SlideBackManager tracks live activities
 * in creation order after SlideBackHelper.attach on the application, registers helpers, and
 * removes a destroyed activity. The others send synthetic MotionEvents through a SlideBackLayout
 * or SlideBackContainer and check that the page follows the finger and springs back below a third
 * of the width. Beyond a third, the activity finishes unless finishing is off, sliding is off, it
 * handles onSlideBack, or no callback is set. The fields time and width carry state from
 * attachedLayout and drag to the assertions.
 */
package com.ss.android.uilib.base.page.slideback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideBackTest {

    @Test
    public void keepsTheStackOfLiveActivitiesOnceTheApplicationIsAttached() {
        // Activities created after this call are expected on the tracked stack.
        SlideBackHelper.attach(RuntimeEnvironment.getApplication());
        ActivityController<Activity> feed = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> detail = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> comments = Robolectric.buildActivity(Activity.class).setup();

        List<Activity> stack = Arrays.asList(SlideBackManager.getActivityStack());
        // The stack may still hold activities from earlier tests, so positions are compared
        // relative to feed.
        int base = stack.indexOf(feed.get());
        assertTrue("the created activities are on the stack", base >= 0);
        assertEquals(Arrays.asList(feed.get(), detail.get(), comments.get()), stack.subList(base, base + 3));
        assertSame(detail.get(), SlideBackManager.getPreviousActivity(comments.get()));
        assertSame(feed.get(), SlideBackManager.getPreviousActivity(detail.get()));

        // Building a helper is expected to register it for its activity.
        SlideBackHelper helper = new SlideBackHelper(detail.get(), new SlideBackHelper.Config());
        assertSame(helper, SlideBackManager.getHelper(detail.get()));

        // Destroying detail removes it, so comments' previous activity becomes feed.
        detail.pause().stop().destroy();
        assertSame("a destroyed activity leaves the stack", feed.get(),
                SlideBackManager.getPreviousActivity(comments.get()));
        assertNull(SlideBackManager.getPreviousActivity(detail.get()));
        assertNull(SlideBackManager.getHelper(detail.get()));
        assertFalse(Arrays.asList(SlideBackManager.getActivityStack()).contains(detail.get()));
    }

    /**
     * Event clock for drag; each step adds 1000 ms, and the value carries over, so each later
     * gesture starts after the earlier ones.
     */
    private long time;
    /**
     * Set by the sizing code and read by the drag targets in the tests.
     */
    private int width;

    /**
     * Sets the content, lets the helper wrap the window content, runs the main looper so layout
     * can happen, and falls back to a fixed 300×500 layout when Robolectric left the view
     * unmeasured.
     */
    private SlideBackLayout attachedLayout(Activity activity, SlideBackHelper.Config config) {
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        SlideBackHelper helper = new SlideBackHelper(activity, config);
        helper.attach();
        SlideBackLayout layout = helper.getLayout();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame("the window's content moved into the sliding layout", layout, decor.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        if (layout.getWidth() == 0) {
            layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 300, 500);
        }
        width = layout.getWidth();
        return layout;
    }

    /** A slow drag from x=5 at the left edge to toX, then a lift; returns the offset before the lift. */
    private float drag(SlideBackLayout layout, float toX) {
        long down = time;
        // Starts at x=5 near the left edge; the second point, x=40, is where the page begins to
        // move, and the midpoint adds a step before reaching toX.
        float[] xs = {5, 40, (40 + toX) / 2, toX};
        layout.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            time += 1000;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        }
        // Read before the lift, because after release the page settles to a new position.
        float offset = layout.getContentView().getTranslationX();
        time += 1000;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, toX, 100, 0));
        // Idling 500 ms of main-looper time lets the settle after release finish before the caller
        // checks translation or finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return offset;
    }

    @Test
    public void aSlidePastAThirdOfTheWidthFinishesTheActivityUnlessItHandlesItOrMayNotFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideBackLayout layout = attachedLayout(activity, new SlideBackHelper.Config());

        // The offset is expected to be toX minus 40, the first move point. With width 300, toX is
        // 120 and the offset is 80, under a third (100), so the page springs back.
        assertEquals("the page follows the finger", width / 3f - 20, drag(layout, 40 + width / 3f - 20), 0.5f);
        assertFalse(activity.isFinishing());
        assertEquals("a short slide springs back", 0f, layout.getContentView().getTranslationX(), 0.01f);

        // An offset of half the width, for example 150 of 300, is past a third, so the activity
        // finishes.
        drag(layout, 40 + width / 2f);
        assertTrue(activity.isFinishing());

        Activity staying = Robolectric.buildActivity(Activity.class).setup().get();
        SlideBackLayout noFinish = attachedLayout(staying, new SlideBackHelper.Config().setFinishOnSlideOut(false));
        // With finishing off, the offset still passes a third, yet the activity stays and the page
        // returns to 0.
        assertTrue(drag(noFinish, 40 + width / 2f) > width / 3f);
        assertFalse(staying.isFinishing());
        assertEquals("not handled: the page comes back", 0f, noFinish.getContentView().getTranslationX(), 0.01f);

        HandlingActivity handling = Robolectric.buildActivity(HandlingActivity.class).setup().get();
        // HandlingActivity returns true from onSlideBack, so it is counted once and the activity
        // does not finish.
        drag(attachedLayout(handling, new SlideBackHelper.Config()), 40 + width / 2f);
        assertEquals(1, handling.slideBacks);
        assertFalse(handling.isFinishing());

        Activity locked = Robolectric.buildActivity(Activity.class).setup().get();
        SlideBackLayout disabled = attachedLayout(locked, new SlideBackHelper.Config().setSlideable(false));
        // With sliding off, the page is expected to stay at 0 while the drag is in progress.
        assertEquals("a page that may not slide stays put", 0f, drag(disabled, 40 + width / 2f), 0.01f);
        assertFalse(locked.isFinishing());
    }

    @Test
    public void aSlideOutWithNoSlideBackCallbackBringsThePageBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideBackContainer container = new SlideBackContainer(activity);
        container.setContentView(new FrameLayout(activity));
        // The container is used on its own, without a helper, and with the callback cleared.
        container.setSlideBackCallback(null);
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        // The same fixed 300×500 fallback as in attachedLayout, for when layout gave no size.
        if (container.getWidth() == 0) {
            container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            container.layout(0, 0, 300, 500);
        }
        width = container.getWidth();

        assertTrue(drag(container, 40 + width / 2f) > width / 3f);
        assertEquals("no callback: the page comes back", 0f, container.getContentView().getTranslationX(), 0.01f);
    }

    /**
     * Public and static so Robolectric can create it; returning true from onSlideBack is expected
     * to keep the activity from finishing.
     */
    public static class HandlingActivity extends Activity implements SlideBackLayout.OnSlideBackListener {
        int slideBacks;

        @Override
        public boolean onSlideBack() {
            slideBacks++;
            return true;
        }
    }
}
