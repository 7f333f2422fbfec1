/*
 * Keeps one vertical scroll offset for the whole layout, bounded by the content height that
 * onMeasure records: getScrollRange derives the limit and the scrollTo override clamps every move
 * to it, so drags, fling frames and nested scrolls all stay inside. Drags move the offset
 * directly, while flings and scrollToView run through the shared OverScroller, whose positions
 * computeScroll applies frame by frame. A new touch down or an accepted nested scroll aborts any
 * running animation, so only one source moves the content at a time.
 */
package com.ss.android.utils.ui.coordinatescroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * A vertical LinearLayout that scrolls its children as one page, together with a scrolling list
 * inside it: children are laid out at their full height (a match_parent child gets this view's
 * height), the layout scrolls by touch and fling, and a nested list scrolls the layout first on
 * the way down and itself first on the way up.
 */
public class CoordinateScrollLinearLayout extends LinearLayout implements NestedScrollingParent2 {

    /**
     * Called on every change of this layout's scroll offset, whatever caused it, with the new and
     * old offsets in pixels.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(CoordinateScrollLinearLayout v, int l, int t, int oldl, int oldt);
    }

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;
    /**
     * Padding plus each visible child's measured height and margins, compared with getHeight to
     * give the scroll range.
     */
    private int contentHeight;
    private OnScrollChangeListener scrollChangeListener;

    public CoordinateScrollLinearLayout(Context context) {
        this(context, null);
    }

    public CoordinateScrollLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinateScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The space a match_parent child gets: this view's own measured height inside its padding,
        // not the content's height.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            // match_parent fills that space less margins, a fixed height is kept exactly, and
            // wrap_content is measured unbounded so a tall child keeps its full height; with
            // height 1000 and margins 10 and 20, a match_parent child gets 970.
            int childHeightSpec = lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // super.onMeasure has already set this view's own size; the children are measured again,
        // and contentHeight may exceed it.
        contentHeight = total;
    }

    private int getScrollRange() {
        // Content of 2500 in a view 1000 high scrolls from 0 to 1500; content no taller than the
        // view gives 0, which also stops touch dragging from starting.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here also covers scrollBy, since View.scrollBy calls scrollTo.
        super.scrollTo(x, Math.max(0, Math.min(y, getScrollRange())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        // While a fling or smooth scroll runs, each frame moves to the scroller's current offset
        // and asks for another frame; once it ends, nothing more is posted.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void fling(int velocityY) {
        // Bounds are 0 and the scroll range, so a fling stops at either end without overscroll.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getScrollRange());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A touch that lands during a fling is taken as a drag at once, stopping the
                // fling, rather than going to the child.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture only after a vertical move past the touch slop and only when
                // there is something to scroll; lastY restarts here so the move before the claim
                // is not applied.
                if (Math.abs(ev.getY() - lastY) > touchSlop && getScrollRange() > 0) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastY = ev.getY();
                // Returning true on down keeps the following events coming here when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // dy is positive when the finger moves up, which increases the scroll offset.
                float dy = lastY - ev.getY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Once dragging starts, ancestors such as an outer scroll container can no
                        // longer take the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    scrollBy(0, (int) dy);
                    // lastY only advances while dragging, so the slop is measured from the down
                    // point; the int cast drops the fraction of a pixel on each move.
                    lastY = ev.getY();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated because a finger moving up has negative velocity but must fling
                    // toward larger offsets; the velocity is in pixels per second, capped at the
                    // system maximum.
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- nested scrolling with a list inside ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts any vertical nested scroll, touch or fling, whatever the current scroll range.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        scroller.abortAnimation();
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        int scrollY = getScrollY();
        int toConsume = 0;
        // Scrolling down, the layout takes what it can before the list moves: with range 1500,
        // scrollY 1400 and dy 300, it consumes 100 and the list gets 200.
        if (dy > 0 && scrollY < getScrollRange()) {
            toConsume = Math.min(dy, getScrollRange() - scrollY);
        } else if (dy < 0 && scrollY > 0 && !target.canScrollVertically(-1)) {
            toConsume = Math.max(dy, -scrollY);
        }
        if (toConsume != 0) {
            scrollBy(0, toConsume);
            // consumed[1] tells the list how much of dy is used up, so it scrolls only the rest.
            consumed[1] = toConsume;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed != 0) {
            // What the list could not use, such as scrolling down past its end, moves the layout
            // instead, clamped by scrollTo.
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        int scrollY = getScrollY();
        // Same rules as onNestedPreScroll: a fling the layout can still follow is taken whole and
        // true keeps the list from flinging; otherwise false lets the list fling.
        if ((velocityY > 0 && scrollY < getScrollRange()) || (velocityY < 0 && scrollY > 0 && !target.canScrollVertically(-1))) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    // ---- positions of children ----

    /** The view's top in this layout's content, or -1 when it is not inside this layout. */
    private int offsetTopOf(View view) {
        int top = 0;
        View current = view;
        // Adds up each view's top up the parent chain until this layout is reached; a view outside
        // it ends at null and gets -1.
        while (current != null && current != this) {
            top += current.getTop();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return current == this ? top : -1;
    }

    /** How much of the view shows, 0 to 1. */
    public float getVisibleRatio(View view) {
        if (view == null || view.getHeight() <= 0) {
            return 0f;
        }
        int top = offsetTopOf(view);
        if (top < 0) {
            return 0f;
        }
        // Clips the view's span against the window from scrollY to scrollY plus height: a view at
        // 900 of height 200, with scrollY 1000 and height 1000, shows 100 of 200, giving 0.5.
        int visibleTop = Math.max(top, getScrollY());
        int visibleBottom = Math.min(top + view.getHeight(), getScrollY() + getHeight());
        return Math.max(0, visibleBottom - visibleTop) / (float) view.getHeight();
    }

    /** Scrolls smoothly until the view's top is at the top, as far as the content allows. */
    public void scrollToView(View view) {
        if (view == null) {
            return;
        }
        int top = offsetTopOf(view);
        if (top < 0) {
            return;
        }
        // Near the end of the content the target is clamped to the scroll range, so the view may
        // stop below the top.
        int target = Math.max(0, Math.min(top, getScrollRange()));
        scroller.abortAnimation();
        // startScroll takes a distance, not a position; computeScroll then applies each frame.
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
