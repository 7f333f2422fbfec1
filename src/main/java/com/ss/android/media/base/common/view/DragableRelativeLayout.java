/*
 * RelativeLayout that lets a child marked dragable in its layout params be pulled downward and
 * then either slid off the bottom or snapped back. onInterceptTouchEvent takes over a downward
 * move only when nothing under the touch point can scroll up; ViewDragHelper then moves the
 * captured child from the events onTouchEvent feeds it, and DragCallback picks where the child
 * settles on release while computeScroll drives the animation.
 */
package com.ss.android.media.base.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.media.R;

public class DragableRelativeLayout extends RelativeLayout {

    /**
     * downX and downY hold the ACTION_DOWN point in this layout's coordinates; canScrollAtPoint
     * tests that point, not the current one, and both reset to 0 on up or cancel.
     */
    private float downX;
    private float downY;
    private ViewDragHelper dragHelper;
    private ViewConfiguration viewConfiguration;
    private DragListener dragListener;

    public DragableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        viewConfiguration = ViewConfiguration.get(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Called during drawing; while continueSettling(true) reports the settle animation still
     * running, postInvalidate requests another frame, which calls this again.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean drag = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                downX = ev.getX();
                // Down events go to dragHelper even though interception waits for a move, so it
                // has the pointer state it needs to capture a child later.
                dragHelper.shouldInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragHelper.shouldInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = 0;
                downX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward moves past the touch slop count: e.g. slop 24 with down y 100
                // intercepts at y 130 (30 > 24) but not at y 120 or on any upward move.
                if (y - downY > viewConfiguration.getScaledTouchSlop()) {
                    drag = true;
                }
                break;
            default:
                drag = false;
                break;
        }

        return drag && canScrollAtPoint(this, (int) downX, (int) downY);
    }

    /**
     * x and y are in v's own coordinates, so the test uses width and height, and the right and
     * bottom edges fall outside.
     */
    private static boolean isPointInView(View v, float x, float y) {
        return (x >= 0 && x < (v.getRight() - v.getLeft()) && y >= 0 && y < (v.getBottom() - v.getTop()));
    }

    /**
     * A point outside the view gives true. A view under the point that can scroll up (ViewCompat.canScrollVertically(view,
     * -1)) gives false. Otherwise the listed scroll container types give true without looking at
     * their children.
     */
    private boolean canScrollAtPoint(View view, int x, int y) {
        if (view == null) {
            return true;
        }

        if (!isPointInView(view, x, y)) {
            return true;
        }

        if (ViewCompat.canScrollVertically(view, -1)) {
            return false;
        }

        if (view instanceof ViewGroup) {
            if (view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ScrollingView) {
                return true;
            }

            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            boolean canScroll = true;
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                // Converts the point into the child's coordinates; e.g. y 300 in an unscrolled
                // group over a child whose top is 200 becomes 100 for the child.
                int newX = x + group.getScrollX() - child.getLeft();
                int newY = y + group.getScrollY() - child.getTop();
                // Every child under the point must allow the drag, and once one returns false the
                // && skips checking the remaining children.
                canScroll = canScroll && canScrollAtPoint(child, newX, newY);
            }
            return canScroll;
        } else {
            return true;
        }
    }

    /**
     * Returning true claims the gesture, so after interception the remaining events arrive here,
     * where dragHelper captures the child under the finger and moves it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (dragListener != null) {
            dragListener.onTouched();
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Errors from dragHelper.abort() are ignored during detach.
        try {
            dragHelper.abort();
        } catch (Throwable e) {
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // 1: dragging state
            if (state == ViewDragHelper.STATE_DRAGGING) {
                if (dragListener != null) {
                    dragListener.onDragStart();
                }
            }
        }

        /**
         * Only children whose layout params are DragableLayoutParams with dragable set can be
         * captured.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            return params instanceof DragableLayoutParams
                    && ((DragableLayoutParams) params).dragable;
        }

        /**
         * A non-zero range tells ViewDragHelper the child can be dragged vertically.
         */
        @Override
        public int getViewVerticalDragRange(View child) {
            return child.getHeight();
        }

        /**
         * Closes on a downward fling faster than a fifth of the maximum fling velocity or once the
         * child is pulled at least 20% of its height: a 1000 px child released slowly at top 200
         * slides to top 1000 and onDragClose fires, while at top 150 it slides back to 0.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (yvel > viewConfiguration.getScaledMaximumFlingVelocity() / 5
                    || releasedChild.getTop() >= releasedChild.getHeight() * 0.2f) {
                dragHelper.smoothSlideViewTo(releasedChild, 0, releasedChild.getHeight());
                if (dragListener != null) {
                    dragListener.onDragClose();
                }
            } else {
                dragHelper.smoothSlideViewTo(releasedChild, 0, 0);
                if (dragListener != null) {
                    dragListener.onDragReset();
                }
            }

            // Redraw so computeScroll runs, and keeps posting redraws while dragHelper.continueSettling(true)
            // returns true.
            postInvalidate();
        }

        /**
         * Negative tops become 0, so the child can't be dragged above the layout's top edge.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top < 0 ? 0 : top;
        }
    }

    /**
     * These overrides supply DragableLayoutParams for children inflated from XML or added without
     * suitable params, which tryCaptureView needs.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new DragableLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public DragableLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DragableLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new DragableLayoutParams(p);
    }

    public static class DragableLayoutParams extends RelativeLayout.LayoutParams {

        public boolean dragable;

        public DragableLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.DragableRelativeLayout);
            // The dragable attribute defaults to false, so a child must opt in to be draggable.
            dragable = a.getBoolean(R.styleable.DragableRelativeLayout_dragable, false);
            a.recycle();
        }

        public DragableLayoutParams(int width, int height) {
            super(width, height);
        }

        public DragableLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * onDragStart fires when dragHelper enters STATE_DRAGGING, then onDragClose or onDragReset on
     * release, and onTouched for every event reaching onTouchEvent.
     */
    public interface DragListener {
        void onDragStart();

        void onDragReset();

        void onDragClose();

        // any touch event
        void onTouched();
    }

    public void setOnDragEndListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
