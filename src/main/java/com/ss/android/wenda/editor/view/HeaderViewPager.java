package com.ss.android.wenda.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ss.android.wenda.editor.image.ScrollHelper;

/**
 * A vertical layout whose first child is a header that scrolls away before the content scrolls:
 * an upward drag first hides the header, a downward drag shows it again once the content is at
 * its top. The content is the current scrollable container's view.
 */
public class HeaderViewPager extends LinearLayout {
    private final ScrollHelper scrollHelper = new ScrollHelper();
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;
    private int maxY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(ScrollHelper.ScrollableContainer container) {
        scrollHelper.setContainer(container);
    }

    /**
     * The layout is made taller by the header's height, so the content fills the view once the
     * header is scrolled away.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            maxY = getChildAt(0).getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        } else {
            maxY = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && takesDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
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
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(maxY, getScrollY() - (int) dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                // Once the header is hidden, an upward fling goes on in the content.
                if (getScrollY() == maxY && velocityY < 0) {
                    scrollHelper.fling2(-velocityY, 0, 0);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * An upward drag is taken while the header shows; a downward one while it is partly hidden and
     * the content is at its top.
     */
    private boolean takesDrag(float dy) {
        if (dy < 0) {
            return getScrollY() < maxY;
        }
        return getScrollY() > 0 && scrollHelper.canScrollUp();
    }
}
