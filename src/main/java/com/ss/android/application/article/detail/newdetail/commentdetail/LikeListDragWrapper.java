package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.ss.android.article.pagenewark.R;

/**
 * Like the comment root view, but dragging sideways. Using ViewDragHelper, it moves the child with
 * id drag_view to the right, and the child with id bg_view fades as it goes. When drag_view
 * settles one full width right of its starting left, it reports closing through the drag listener.
 * There is no capture lock, tap detection or shade paint here. bg_view is picked up as children
 * are added, and startDrag plays the closing slide from code.
 */
public class LikeListDragWrapper extends FrameLayout {
    private DragListener dragListener;
    private View backgroundView;

    public LikeListDragWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The other addView overloads and layout inflation all go through this overload, so
        // bg_view is recorded however it is added.
        if (child.getId() == R.id.bg_view) {
            backgroundView = child;
        }
    }

    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public boolean startDrag() {
        View dragView = findViewById(R.id.drag_view);
        if (dragView == null) {
            return false;
        }
        Runnable postDrag = new Runnable() {
            @Override
            public void run() {
                // Called directly to record startLeft when the helper is idle; its result is
                // ignored and the slide below runs anyway.
                dragCallback.tryCaptureView(dragView, 0);
                // One width right of the current left is the position that onViewPositionChanged
                // treats as closed.
                dragHelper.smoothSlideViewTo(dragView, dragView.getLeft() + dragView.getWidth(), dragView.getTop());
                ViewCompat.postInvalidateOnAnimation(LikeListDragWrapper.this);
            }
        };
        // A height of 0 means the view has not been laid out, so the slide is posted to run after
        // layout.
        if (dragView.getHeight() <= 0) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    postDrag.run();
                }
            });
        } else {
            postDrag.run();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left entirely to the drag helper; there is no tap or listener handling
        // here.
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface DragListener {
        boolean canStartDrag(View view);

        void onDragClosed(View view);
    }

    private final DragCallback dragCallback = new DragCallback();
    private final androidx.customview.widget.ViewDragHelper dragHelper = androidx.customview.widget.ViewDragHelper.create(this, dragCallback);


    private class DragCallback extends androidx.customview.widget.ViewDragHelper.Callback {

        /**
         * Left edge of drag_view at capture; it is the clamp bound and the base for the open and
         * closed positions.
         */
        int startLeft;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            // drag state 0: idle
            if (dragHelper.getViewDragState() == 0 && child.getId() == R.id.drag_view) {
                if (dragListener == null || dragListener.canStartDrag(child)) {
                    this.startLeft = child.getLeft();
                    // Stops ancestors such as scrolling parents from taking the horizontal drag.
                    LikeListDragWrapper.this.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper start horizontal drags on this child.
            return child.getWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean left;
            // Release velocity decides first. At zero velocity, moving past half the width closes:
            // with width 400 and startLeft 0, a release at left 250 is past 200, so the child
            // slides to 400.
            if (xvel > 0) {
                left = false;
            } else if (xvel < 0) {
                left = true;
            } else if (releasedChild.getLeft() - this.startLeft > releasedChild.getWidth() / 2) {
                left = false;
            } else {
                left = true;
            }
            dragHelper.smoothSlideViewTo(releasedChild, left ? this.startLeft : this.startLeft + releasedChild.getWidth(),
                releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(LikeListDragWrapper.this);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // The child cannot be dragged left of where it started.
            if (left <= startLeft) {
                return startLeft;
            }
            return left;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Without a bg_view child this returns before the close check, so onDragClosed is not
            // called either.
            if (backgroundView == null) {
                return;
            }
            // Uses the distance moved from startLeft. With startLeft 0 and width 400, left 0 gives alpha 1, left
            // 200 gives 0.5 and left 400 gives 0.
            float fraction = 1f - (float) (left - startLeft) / changedView.getWidth();

            backgroundView.setAlpha(fraction);
            if (dragListener == null) {
                return;
            }
            // drag state 2: settling
            if (dragHelper.getViewDragState() == 2
                && left == this.startLeft + changedView.getWidth()) {
                dragListener.onDragClosed(changedView);
            }
        }
    }
}
