/*
 * Lets children of a RelativeLayout be dragged along one configured direction, then either flung
 * away or snapped back when released. Touch interception decides when a gesture belongs to the
 * drag: the finger must move past touch slop from the down point in that direction, and no view
 * under the down point may still be able to scroll that way. Once intercepted, events go to a
 * ViewDragHelper whose DragCallback captures only children marked dragable in their
 * DragLayoutParams and clamps movement to the allowed direction. On release it slides the child
 * off screen or back to its origin while reporting to the DragListener, and computeScroll keeps
 * that slide animating.
 */
package com.bytedance.mediachooser.baseui;

import android.annotation.TargetApi;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.mediachooser.R;

public class DragableRelativeLayout extends RelativeLayout
{

    private androidx.customview.widget.ViewDragHelper dragHelper;
    /**
     * Fraction of the child's size it must be dragged for a release to close it; with a height of
     * 1000 and 0.2, a top of 200 or more closes.
     */
    private float                        dragRange   = 0.2f;
    /**
     * Release speed, in pixels per second, above which the child closes whatever its distance; set
     * to a fifth of the system maximum fling velocity.
     */
    private int                          maxFlingVelocity;
    private DragListener                 dragListener;
    /**
     * Down position in this layout's coordinates; move distances are measured from it, not from
     * the previous move, and it is reset to 0 on up or cancel.
     */
    private float                        lastTouchY;
    private float                        lastTouchX;
    private float                        touchSlop;
    /**
     * Read from the drag_direction attribute, defaulting to 0 (down). A value outside the four
     * DIRECTION_ constants never triggers interception, since no move branch matches it.
     */
    private int                          dragDirection;
    private ViewConfiguration            viewConfiguration;

    /**
     * Their values are compared directly with the integer read from drag_direction.
     */
    private final int                    DIRECTION_DOWN = 0, DIRECTION_UP = 1, DIRECTION_LEFT = 2,
            DIRECTION_RIGHT = 3;

    public DragableRelativeLayout(Context context)
    {
        this(context, null);
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initDrag(context, attrs);
    }

    @TargetApi(21)
    public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrag(context, attrs);
    }

    private boolean dragEnabled = true;

    /**
     * Shared by the constructors so the drag helper, thresholds and attributes are set before any
     * touch arrives.
     */
    private void initDrag(Context context, AttributeSet attrs)
    {
        this.viewConfiguration = ViewConfiguration.get(context);
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity() / 5;
        touchSlop = viewConfiguration.getScaledTouchSlop();
        dragHelper = androidx.customview.widget.ViewDragHelper.create(this,
                new DragCallback());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragableRelativeLayout);
        dragDirection = a.getInt(R.styleable.DragableRelativeLayout_drag_direction, 0);
        dragRange = a.getFloat(R.styleable.DragableRelativeLayout_drag_range, 0.2f);
        a.recycle();
    }

    public void setDragable(boolean dragEnabled)
    {
        // Only gates capture in tryCaptureView; interception of moves still happens while this is
        // false.
        this.dragEnabled = dragEnabled;
    }

    public void setDragRange(float dragRange)
    {
        this.dragRange = dragRange;
    }

    @Override
    public void computeScroll()
    {
        // Keeps redrawing as long as dragHelper.continueSettling(true) reports true, which drives the settle
        // animation started in onViewReleased.
        if (dragHelper.continueSettling(true))
        {
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Any Throwable from dispatching is printed, and the event is reported as consumed by
        // returning true.
        try
        {
            return super.dispatchTouchEvent(ev);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean obtrusive = false;
        switch (androidx.core.view.MotionEventCompat.getActionMasked(ev))
        {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors from taking the gesture while this layout decides whether to
                // drag; this is released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                // The helper needs the down event to know the initial pointer before it can
                // capture a view later.
                dragHelper.shouldInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragHelper.shouldInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the configured direction counts. Example for DIRECTION_DOWN with touch slop
                // 16: down at y=100 and a move to y=120 gives 20 > 16, so the move may be
                // intercepted; a move to y=90 never is.
                if (dragDirection == DIRECTION_DOWN)
                {
                    float deltY = ev.getY() - lastTouchY;
                    if (deltY > touchSlop)
                    {
                        obtrusive = true;
                    }
                }
                else if (dragDirection == DIRECTION_UP)
                {
                    float deltInvertY = lastTouchY - ev.getY();
                    if (deltInvertY > touchSlop)
                    {
                        obtrusive = true;
                    }
                }
                else if (dragDirection == DIRECTION_LEFT)
                {
                    float deltInvertX = lastTouchX - ev.getX();
                    if (deltInvertX > touchSlop)
                    {
                        obtrusive = true;
                    }
                }
                else if (dragDirection == DIRECTION_RIGHT)
                {
                    float deltX = ev.getX() - lastTouchX;
                    if (deltX > touchSlop)
                    {
                        obtrusive = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                lastTouchY = 0;
                lastTouchX = 0;
                break;
        }
        // The scroll check uses the down point, so a scrollable child under where the finger first
        // landed keeps the gesture even after the slop is passed.
        return obtrusive && canChildScrollAt(this, (int) lastTouchX,
                (int) lastTouchY);
    }


    private static boolean isPointInView(View v, float x, float y)
    {
        // Coordinates are in v's own space, so the test only compares against v's width and
        // height.
        return x >= 0 && x < v.getRight() - v.getLeft() && y >= 0
                && y < v.getBottom() - v.getTop();
    }


    private boolean canScrollAgainstDrag(View v)
    {
        // Maps the drag direction to the scroll it competes with: DIRECTION_DOWN and unknown
        // values ask whether v can still scroll toward its top (-1), DIRECTION_UP asks vertical
        // +1, left asks horizontal +1, and right asks horizontal -1.
        switch (dragDirection)
        {
            case DIRECTION_UP:
                return androidx.core.view.ViewCompat.canScrollVertically(v, 1);
            case DIRECTION_LEFT:
                return androidx.core.view.ViewCompat.canScrollHorizontally(v, 1);
            case DIRECTION_RIGHT:
                return androidx.core.view.ViewCompat.canScrollHorizontally(v, -1);
            default:
                return androidx.core.view.ViewCompat.canScrollVertically(v, -1);
        }
    }

    /**
     * Returns false if any view containing the point can still scroll the way the configured drag
     * gesture would scroll it. Views that do not contain the point, and null views, never block.
     */
    private boolean canChildScrollAt(View v, int x, int y)
    {
        if (v == null)
        {
            return true;
        }
        if (!isPointInView(v, x, y))
        {
            return true;
        }
        if (canScrollAgainstDrag(v))
        {
            return false;
        }

        if (v instanceof ViewGroup)
        {
            // 滚动类布局不再向下检查子 View
            if (v instanceof ScrollView || v instanceof AbsListView
                    || v instanceof RecyclerView || v instanceof androidx.core.view.ScrollingView)
            {
                return true;
            }
            ViewGroup vg = (ViewGroup) v;
            int i = 0;
            int count = vg.getChildCount();
            boolean canScroll = true;
            while (i < count)
            {
                View child = vg.getChildAt(i);
                // Translates the point into the child's space: a point at x=50 with scrollX 0 and
                // a child whose left is 20 becomes x=30 for that child.
                int childX = vg.getScrollX() + x - child.getLeft();
                int childY = vg.getScrollY() + y - child.getTop();
                // Once a child returns false, the && skips the remaining recursive calls and the
                // whole result is false.
                canScroll = canScroll && canChildScrollAt(child, childX, childY);
                i++;
            }
            return canScroll;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Always returns true so this layout keeps receiving the rest of a gesture it started to
        // handle; onDragTouch fires for every event, not only during drags.
        dragHelper.processTouchEvent(ev);
        if (dragListener != null)
        {
            dragListener.onDragTouch();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        try
        {
            // Stops any settle animation still running; errors from abort are ignored.
            dragHelper.abort();
        }
        catch (Throwable e)
        {

        }
    }

    private class DragCallback extends androidx.customview.widget.ViewDragHelper.Callback
    {
        @Override
        public void onViewDragStateChanged(int state)
        {
            super.onViewDragStateChanged(state);
            // 1 为拖动中状态
            if (state == 1 && dragListener != null)
            {
                dragListener.onDragStart();
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            // Children without DragLayoutParams, or with dragable false, are never captured.
            boolean result = false;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof DragLayoutParams)
            {
                DragLayoutParams dragLayoutParams = (DragLayoutParams) params;
                if (dragLayoutParams.dragable)
                {
                    result = true;
                }
            }
            return result && dragEnabled;
        }

        @Override
        public int getViewVerticalDragRange(View child)
        {
            // A zero range on the unused axis tells the helper the child cannot be dragged along
            // it.
            if (dragDirection == DIRECTION_LEFT || dragDirection == DIRECTION_RIGHT)
            {
                return 0;
            }
            return child.getHeight();
        }

        @Override
        public int getViewHorizontalDragRange(View child)
        {
            if (dragDirection == DIRECTION_UP || dragDirection == DIRECTION_DOWN)
            {
                return 0;
            }
            return child.getWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {
            switch (dragDirection)
            {
                case DIRECTION_DOWN:
                    // Keeps a downward drag from moving the child above its origin: a top of -5
                    // becomes 0.
                    if (top < 0)
                    {
                        return 0;
                    }
                    break;
                case DIRECTION_UP:
                    if (top > 0)
                    {
                        return 0;
                    }
                    break;
                // Left and right drags, and unknown directions, lock the vertical position at 0.
                default:
                    return 0;
            }
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            switch (dragDirection)
            {
                case DIRECTION_LEFT:
                    if (left > 0)
                    {
                        return 0;
                    }
                    break;
                case DIRECTION_RIGHT:
                    if (left < 0)
                    {
                        return 0;
                    }
                    break;
                // Up and down drags, and unknown directions, lock the horizontal position at 0.
                default:
                    return 0;
            }
            return left;
        }

        @Override
        public void onViewReleased(View view, float xvel, float yvel)
        {
            super.onViewReleased(view, xvel, yvel);
            switch (dragDirection)
            {
                case DIRECTION_DOWN:
                    // Example with height 1000 and dragRange 0.2: releasing at top 250 slides the
                    // child to top 1000 and reports close, while releasing slowly at top 150
                    // slides it back to 0 and reports cancel. The listener is told as the slide
                    // starts, not when it finishes.
                    if (yvel > maxFlingVelocity || view.getTop() >= view.getHeight() * dragRange)
                    {
                        dragHelper.smoothSlideViewTo(view, 0, view.getHeight());
                        if (dragListener != null)
                        {
                            dragListener.onDragClose();
                        }
                    }
                    else
                    {
                        dragHelper.smoothSlideViewTo(view, 0, 0);
                        if (dragListener != null)
                        {
                            dragListener.onDragCancel();
                        }
                    }
                    break;
                case DIRECTION_UP:
                    // Up and left drags move the child to negative offsets, so offsets and
                    // velocities are negated before the same comparisons.
                    if (-yvel > maxFlingVelocity
                            || -view.getTop() >= view.getHeight() * dragRange)
                    {
                        dragHelper.smoothSlideViewTo(view, 0, -view.getHeight());
                        if (dragListener != null)
                        {
                            dragListener.onDragClose();
                        }
                    }
                    else
                    {
                        dragHelper.smoothSlideViewTo(view, 0, 0);
                        if (dragListener != null)
                        {
                            dragListener.onDragCancel();
                        }
                    }
                    break;
                case DIRECTION_LEFT:
                    if (-xvel > maxFlingVelocity
                            || -view.getLeft() >= view.getWidth() * dragRange)
                    {
                        dragHelper.smoothSlideViewTo(view, -view.getWidth(), 0);
                        if (dragListener != null)
                        {
                            dragListener.onDragClose();
                        }
                    }
                    else
                    {
                        dragHelper.smoothSlideViewTo(view, 0, 0);
                        if (dragListener != null)
                        {
                            dragListener.onDragCancel();
                        }
                    }
                    break;
                case DIRECTION_RIGHT:
                    if (xvel > maxFlingVelocity || view.getLeft() >= view.getWidth() * dragRange)
                    {
                        dragHelper.smoothSlideViewTo(view, view.getWidth(), 0);
                        if (dragListener != null)
                        {
                            dragListener.onDragClose();
                        }
                    }
                    else
                    {
                        dragHelper.smoothSlideViewTo(view, 0, 0);
                        if (dragListener != null)
                        {
                            dragListener.onDragCancel();
                        }
                    }
                    break;
            }
            // Starts the redraw that makes computeScroll advance the slide.
            postInvalidate();
        }

    }

    public void setOnDragListener(DragListener listener)
    {
        this.dragListener = listener;
    }

    /**
     * Callbacks for drag start, every touch event, and whether a released child closes or returns.
     */
    public interface DragListener
    {
        public void onDragStart();

        public void onDragCancel();

        public void onDragClose();

        public void onDragTouch();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // Default params carry dragable false, so children given them cannot be dragged.
        return new DragLayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public DragLayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // XML-inflated children get params that read the dragable attribute.
        return new DragLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new DragLayoutParams(p);
    }

    public static class DragLayoutParams extends RelativeLayout.LayoutParams
    {

        /**
         * Read from the dragable attribute and false by default; the other constructors leave it
         * false.
         */
        public boolean dragable;

        public DragLayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.DragableRelativeLayout);
            dragable = a.getBoolean(R.styleable.DragableRelativeLayout_dragable, false);
            a.recycle();
        }

        public DragLayoutParams(int width, int height)
        {
            super(width, height);
        }

        public DragLayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }
    }
}
