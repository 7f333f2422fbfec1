package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.OverScroller;

import com.ss.android.application.article.video.utils.ScrollDragHelper;

/**
 * The video detail page's list: like MotionFrameLayout, it offers touches to a ScrollDragHelper
 * first, so a drag on the list can resize the video above it.
 */
public class MyListViewV9 extends ListView {

    private ScrollDragHelper gestureHelper;

    public MyListViewV9(Context context) {
        super(context);
    }

    public MyListViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewV9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureHelper != null && gestureHelper.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (gestureHelper != null) {
            gestureHelper.computeScroll();
        }
    }

    /** The helper is built once; later calls only replace the listener. */
    public void setDragListener(ScrollDragHelper.DragListener dragListener, OverScroller overScroller) {
        if (gestureHelper == null) {
            gestureHelper = new ScrollDragHelper(getContext(), this, overScroller,
                    new ScrollDragHelper.DispatchCallback() {
                        @Override
                        public boolean dispatch(MotionEvent event) {
                            return MyListViewV9.super.dispatchTouchEvent(event);
                        }
                    });
        }
        gestureHelper.setDragListener(dragListener);
    }
}
