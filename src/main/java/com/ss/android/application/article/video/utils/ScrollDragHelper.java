package com.ss.android.application.article.video.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Lets a vertical drag on a view resize something (the video above a detail page) instead of
 * scrolling the view's children. Once a move passes the touch slop in a direction the listener
 * wants, the children get a cancel and the drag goes to the listener; on release the offset
 * settles at the minimum or the maximum, following the fling.
 */
public class ScrollDragHelper {
    /** Directions given to shouldIntercept: a drag up, a drag down. */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    public interface DragListener {
        /** Moves the offset by dy; false when it hit the minimum or maximum. */
        boolean onDrag(int dy);

        void setOffset(int offset);

        int getMaxOffset();

        int getMinOffset();

        int getCurrentOffset();

        /** Whether a drag in direction, starting on activeView, resizes. */
        boolean shouldIntercept(View activeView, int direction);
    }

    public interface DispatchCallback {
        /** Passes an event on to the view's children. */
        boolean dispatch(MotionEvent event);
    }

    private final View view;
    private final OverScroller scroller;
    private final DispatchCallback dispatchCallback;
    private final int touchSlop;
    private final int minFlingVelocity;
    private DragListener dragListener;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollDragHelper(Context context, View view, OverScroller scroller, DispatchCallback dispatchCallback) {
        this.view = view;
        this.scroller = scroller != null ? scroller : new OverScroller(context);
        this.dispatchCallback = dispatchCallback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** True when the event went to the drag, so the children are not to get it. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (dragListener == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downY = lastY = y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float total = y - downY;
                    if (Math.abs(total) <= touchSlop
                            || !dragListener.shouldIntercept(view, total < 0 ? DIRECTION_UP : DIRECTION_DOWN)) {
                        return false;
                    }
                    dragging = true;
                    lastY = y;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchCallback.dispatch(cancel);
                    cancel.recycle();
                }
                dragListener.onDrag((int) (y - lastY));
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getYVelocity(), y - downY);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return wasDragging;
            default:
                return dragging;
        }
    }

    /** Settles to the maximum after a fling or drag down, to the minimum after one up. */
    private void settle(float velocityY, float distance) {
        boolean down = Math.abs(velocityY) >= minFlingVelocity ? velocityY > 0 : distance > 0;
        int current = dragListener.getCurrentOffset();
        int target = down ? dragListener.getMaxOffset() : dragListener.getMinOffset();
        scroller.startScroll(0, current, 0, target - current);
        view.postInvalidateOnAnimation();
    }

    /** Called on each frame by the view; moves the offset along the settling scroll. */
    public void computeScroll() {
        if (dragListener != null && scroller.computeScrollOffset()) {
            dragListener.setOffset(scroller.getCurrY());
            view.postInvalidateOnAnimation();
        }
    }
}
