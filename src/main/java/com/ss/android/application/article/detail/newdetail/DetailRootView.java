/*
 * A CoordinatorLayout root that detects a short, still tap while intercepting touches and lets a
 * listener decide whether to take it. Each down records its time and position and resets the moved
 * flag. A move beyond touch slop on either axis marks the gesture as moved, and so does any action
 * other than down, up or move. An up with no movement, within the long-press timeout and within
 * slop of the down point calls the listener, and the listener's answer becomes the intercept
 * decision. Every other path returns false, so children keep receiving the events.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

public class DetailRootView extends CoordinatorLayout {
    private final int touchSlop;
    private boolean moved;
    private float[] downPosition;
    private long lastDownTime;

    private InterceptClickListener interceptClickListener;

    public interface InterceptClickListener {
        boolean onClick(View view);
    }

    public DetailRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                downPosition = new float[]{event.getX(), event.getY()};
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                // Example: with an 8 px slop and a 500 ms long-press timeout, an up 5 px right and
                // 3 px down from the down point, 300 ms later, counts as a tap.
                if (!moved &&
                        System.currentTimeMillis() - lastDownTime <= ViewConfiguration.getLongPressTimeout() &&
                        touchSlop >= Math.abs(event.getX() - downPosition[0]) &&
                        touchSlop >= Math.abs(event.getY() - downPosition[1])) {
                    if (interceptClickListener != null) {
                        return interceptClickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchSlop < Math.abs(event.getX() - downPosition[0]) ||
                        touchSlop < Math.abs(event.getY() - downPosition[1]))
                    moved = true;
                break;
            // Second-finger pointer events and cancel land here, so a multi-touch or cancelled
            // gesture never counts as a tap.
            default:
                moved = true;
                break;
        }
        return false;
    }

    /**
     * Called on a short tap without movement; returning true intercepts the event.
     */
    public void setInterceptClickListener(InterceptClickListener interceptClickListener) {
        this.interceptClickListener = interceptClickListener;
    }
}
