package com.ss.android.uilib.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout whose take-over of touches can be limited: type 0 starts a pull only on
 * a mainly vertical drag (a sideways drag stays with the content, e.g. a pager), type 1 behaves like
 * the plain layout, type 2 starts none (the content takes every drag, e.g. while an app bar above it is collapsed).
 */
public class SwipeRefreshLayoutCustom extends SwipeRefreshLayout {
    public static final int INTERCEPT_VERTICAL_ONLY = 0;
    public static final int INTERCEPT_DEFAULT = 1;
    public static final int INTERCEPT_NONE = 2;

    private final int touchSlop;
    private int interceptType = INTERCEPT_VERTICAL_ONLY;
    private float downX;
    private float downY;
    private boolean horizontalDrag;

    public SwipeRefreshLayoutCustom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterceptType(int type) {
        interceptType = type;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptType == INTERCEPT_NONE) {
            return false;
        }
        if (interceptType == INTERCEPT_VERTICAL_ONLY) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    horizontalDrag = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (horizontalDrag || (dx > touchSlop && dx > dy)) {
                        horizontalDrag = true;
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
