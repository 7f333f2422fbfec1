/*
 * Frame layout that lets a ScrollDragHelper take touch gestures before its children. Each event
 * goes to the helper first unless drag is disabled or a child has asked not to be intercepted
 * during the current gesture. Whatever the helper declines goes through normal dispatch.
 * setDragListener creates the helper; until then, every event goes straight to the children.
 * computeScroll keeps the helper's scroller motion running.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.MotionEventCompat;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.article.video.utils.ScrollDragHelper;
import com.ss.android.utils.kit.Logger;

public class MotionFrameLayout extends FrameLayout {

    private ScrollDragHelper gestureHelper;

    private boolean disallowIntercept;

    private boolean disableDrag;

    public MotionFrameLayout(Context context) {
        super(context);
    }

    public MotionFrameLayout(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionFrameLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        try {
            super.dispatchWindowVisibilityChanged(visibility);
        } catch (Exception e) {
            // Errors from visibility dispatch are reported to Crashlytics and not rethrown.
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture clears the flag, so a child's disallow request lasts only until the
        // next ACTION_DOWN.
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        if (!disallowIntercept && !disableDrag) {
            if (gestureHelper != null && gestureHelper.handleTouchEvent(ev)) {
                return true;
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            Logger.logException(e);
        }
        // Reached only when normal dispatch threw; the error is logged and the event counts as
        // unhandled.
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (gestureHelper != null) {
            gestureHelper.computeScroll();
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Stored so that a child's request also keeps the drag helper out, not only
        // onInterceptTouchEvent.
        this.disallowIntercept = disallowIntercept;
    }

    public void setDragListener(ScrollDragHelper.DragListener dragListener,
                                OverScroller overScroller) {
        // The helper is made once; later calls replace only the listener and keep the first
        // OverScroller.
        if (gestureHelper == null) {
            gestureHelper = new ScrollDragHelper(getContext(), this, overScroller,
                    new ScrollDragHelper.DispatchCallback() {
                        @Override
                        public boolean dispatch(MotionEvent event) {
                            // Calls FrameLayout's dispatch directly, skipping this override, so
                            // events the helper passes on never loop back into it.
                            return MotionFrameLayout.super.dispatchTouchEvent(event);
                        }
                    });
        }
        gestureHelper.setDragListener(dragListener);
    }

    public void setDisableDrag(boolean disableDrag) {
        this.disableDrag = disableDrag;
    }
}
