/*
 * Drives MotionFrameLayout with synthetic touch events on a laid-out 500×800 frame whose only
 * child logs every action it gets. A fake DragListener models a video whose height lies between
 * 100 and 400. It records each dy and clamps its offset. A fresh layout, child and listener are
 * built for each test. The first test checks that a downward drag is taken from the child and then
 * settles at the maximum. The second shows that a refused drag leaves every event with the child.
 */
package com.ss.android.application.article.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.application.article.video.utils.ScrollDragHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The video above a detail page is resized by dragging on the page (MotionFrameLayout). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionFrameLayoutDragTest {
    private MotionFrameLayout layout;
    private final List<Integer> childActions = new ArrayList<>();
    private final Listener listener = new Listener();

    /** A video between 100 and 400 px high, now 250. */
    private static class Listener implements ScrollDragHelper.DragListener {
        /**
         * The starting offset of 250 sits midway, so a drag can move it either way.
         */
        int offset = 250;
        boolean allow = true;
        final List<Integer> drags = new ArrayList<>();

        @Override
        public boolean onDrag(int dy) {
            drags.add(dy);
            int target = offset + dy;
            // The clamp keeps the offset within 100 to 400, for example 380 + 50 = 430 becomes
            // 400.
            offset = Math.min(Math.max(target, 100), 400);
            // Returns false only when the clamp changed the target, as in that 430 case.
            return target == offset;
        }

        @Override
        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public int getMaxOffset() {
            return 400;
        }

        @Override
        public int getMinOffset() {
            return 100;
        }

        @Override
        public int getCurrentOffset() {
            return offset;
        }

        @Override
        public boolean shouldIntercept(View activeView, int direction) {
            return allow;
        }
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new MotionFrameLayout(context);
        View child = new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                childActions.add(event.getActionMasked());
                // Returning true claims the gesture. The child then receives the later events
                // until the parent takes them.
                return true;
            }
        };
        layout.addView(child);
        // The measure and layout give the frame a size, so touches at x 250 land inside it and its
        // child.
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 500, 800);
        // The OverScroller is what the layout uses to settle after the finger lifts.
        layout.setDragListener(listener, new OverScroller(context));
    }

    private boolean touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses x 250, so only y changes, giving a purely vertical gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, 250, y, 0);
        boolean handled = layout.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Test
    public void dragDownResizesTheVideoAndSettlesAtItsFullHeight() {
        touch(MotionEvent.ACTION_DOWN, 300);
        assertTrue(touch(MotionEvent.ACTION_MOVE, 360));
        assertTrue(touch(MotionEvent.ACTION_MOVE, 380));
        touch(MotionEvent.ACTION_UP, 380);

        // The child saw the press, then a cancel once the drag took over.
        assertEquals(MotionEvent.ACTION_DOWN, (int) childActions.get(0));
        assertEquals(MotionEvent.ACTION_CANCEL, (int) childActions.get(childActions.size() - 1));
        // The last move went from 360 to 380, so the last dy is 20.
        assertEquals(20, (int) listener.drags.get(listener.drags.size() - 1));

        // Moving the clock forward 1 second lets the settle animation finish. computeScroll is
        // then called by hand because nothing draws the view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.computeScroll();
        // The offset settled at getMaxOffset, 400, rather than staying where the finger stopped.
        assertEquals(400, listener.offset);
    }

    @Test
    public void aRefusedDragStaysWithTheChildren() {
        // shouldIntercept now returns false, so the layout must leave the gesture to the child.
        listener.allow = false;
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_UP, 200);

        assertTrue(listener.drags.isEmpty());
        assertEquals(250, listener.offset);
        assertFalse(childActions.contains(MotionEvent.ACTION_CANCEL));
        // The child received the gesture through to the end, with UP and no CANCEL.
        assertEquals(MotionEvent.ACTION_UP, (int) childActions.get(childActions.size() - 1));
    }
}
