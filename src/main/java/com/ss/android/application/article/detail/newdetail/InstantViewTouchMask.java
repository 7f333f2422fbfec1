/*
 * Turns a long press anywhere on the layer into one call to an optional listener, while leaving
 * ordinary touch handling to FrameLayout. A GestureDetector built in the constructor sees every
 * touch event first, and the view's own handling runs after it.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layer over the instant view that reports a long press to its listener; taps reach the
 * view's click listener as usual.
 */
public class InstantViewTouchMask extends FrameLayout {
    public interface OnLongPressListener {
        void onLongPress();
    }

    private OnLongPressListener actionListener;
    private final GestureDetector gestureDetector;

    public InstantViewTouchMask(Context context) {
        this(context, null);
    }

    public InstantViewTouchMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener field is read only when a long press fires, so setActionListener may be
        // called at any time, before or after the mask is attached.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (actionListener != null) {
                    actionListener.onLongPress();
                }
            }
        });
    }

    public void setActionListener(OnLongPressListener listener) {
        this.actionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so the view's own handling alone decides whether
        // the mask takes the rest of a gesture, as FrameLayout does by default, for example by
        // whether it is clickable.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
