package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.ss.android.article.pagenewark.R;

/**
 * Root layout of the comment page. Using ViewDragHelper, it lets the child with id
 * comment_drag_view be dragged downward, and it reports closing through the drag listener when
 * that child settles one full height below its start. It draws a shade paint under its children,
 * and the shade fades as the child moves down. When intercepting touches, it first asks an
 * optional touch listener, then turns a tap inside touch slop into a click listener call, and
 * finally lets the drag helper decide. startDrag plays the closing slide from code, posting it to
 * run later if the view has not been laid out yet.
 */
public class CommentRootView extends RelativeLayout {

    private final int touchSlop;
    /**
     * Color resource for the shade, resolved into shadePaint in the constructor.
     */
    private int statusBarColor = R.color.B1_test;
    private Paint shadePaint;
    private CommentDragListener dragListener;
    /**
     * Touch-down position, recorded on ACTION_DOWN and compared against on MOVE and UP.
     */
    private float[] downPoint;
    /**
     * Becomes true once the pointer leaves the touch slop or any action other than down, up or
     * move arrives; while false, an up counts as a tap.
     */
    private boolean moved;
    private long dragStartTime;
    private InterceptClickListener clickListener;
    private OnTouchListener interceptTouchListener;

    /**
     * Once set, later startDrag calls return true at once without starting another slide.
     */
    private boolean dragStarted;

    public CommentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        shadePaint = new Paint();
        shadePaint.setColor(this.getResources().getColor(statusBarColor));
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setOnDragListener(CommentDragListener listener) {
        this.dragListener = listener;
    }

    public boolean startDrag() {
        if (this.dragStarted) {
            return true;
        }
        View view = this.findViewById(R.id.comment_drag_view);
        if (view == null) {
            return false;
        }
        this.dragStarted = true;
        final View dragView = view;
        Runnable postDrag = new Runnable() {
            @Override
            public void run() {
                // Clears the lock so the direct tryCaptureView call below is allowed.
                CommentRootView.this.dragCallback.captureLocked = false;
                // Called directly to run the idle, id and canStartDrag checks and record startTop;
                // its result is ignored and the slide runs anyway.
                CommentRootView.this.dragCallback.tryCaptureView(dragView, 0);
                // Slides to one height below the current top, the spot that onViewPositionChanged
                // treats as closed.
                CommentRootView.this.dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), dragView.getTop() + dragView.getHeight());
                ViewCompat.postInvalidateOnAnimation(CommentRootView.this);
            }
        };
        // Before layout the height is 0 and the slide target would be wrong, so the run is posted
        // to the view's message queue to wait for a measured height.
        if (view.getHeight() <= 0) {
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
        // The optional listener gets the first look, and a true result makes this view take the
        // whole gesture.
        if (interceptTouchListener != null && interceptTouchListener.onTouch(this, ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture allows one capture attempt again.
                dragCallback.captureLocked = false;
                dragStartTime = System.currentTimeMillis();
                downPoint = new float[]{ev.getX(), ev.getY()};
                moved = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A tap means no earlier move past slop and an up within slop on both axes. With
                // slop 8, a down at (100,200) and an up at (105,203) count as a tap, and the click
                // listener's result decides interception.
                if (!moved && touchSlop >= Math.abs(ev.getX() - downPoint[0])
                    && touchSlop >= Math.abs(ev.getY() - downPoint[1])) {
                    if (clickListener != null) {
                        return clickListener.onClick(this);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (touchSlop < Math.abs(ev.getX() - downPoint[0])
                    || touchSlop < Math.abs(ev.getY() - downPoint[1])) {
                    moved = true;
                }
            }
            break;
            // Any other action, such as cancel or a second pointer, rules out a tap for this
            // gesture.
            default:
                moved = true;
                break;
        }
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the helper, and returning true keeps the rest of the gesture coming
        // here.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shade is drawn before super.draw, so it sits behind the children.
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), shadePaint);
        super.draw(canvas);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setInterceptClickListener(InterceptClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnInterceptTouchListener(OnTouchListener mCommentListTouchListener) {
        this.interceptTouchListener = mCommentListTouchListener;
    }

    public interface InterceptClickListener {
        boolean onClick(View v);
    }

    public interface CommentDragListener {

        boolean canStartDrag(View view);

        void onDragClosed(View view);
    }

    private final DragCallback dragCallback = new DragCallback();
    private final androidx.customview.widget.ViewDragHelper dragHelper = androidx.customview.widget.ViewDragHelper.create(this, dragCallback);


    private class DragCallback extends androidx.customview.widget.ViewDragHelper.Callback {

        /**
         * Top of the dragged child when captured; it is the lower clamp bound and the base for the
         * closed position.
         */
        int startTop;
        /**
         * Allows only one capture attempt per gesture; ACTION_DOWN and startDrag clear it.
         */
        boolean captureLocked;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (captureLocked) {
                return false;
            }
            // The lock is set even when capture is refused, so that view is not offered again
            // until the next down.
            captureLocked = true;
            // drag state 0: idle
            if (dragHelper.getViewDragState() == 0 && child.getId() == R.id.comment_drag_view) {
                if (dragListener == null || dragListener.canStartDrag(child)) {
                    // Stops ancestors from taking the gesture once the drag begins.
                    CommentRootView.this.getParent().requestDisallowInterceptTouchEvent(true);
                    this.startTop = child.getTop();
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return CommentRootView.this.getHeight() - CommentRootView.this.getPaddingTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean up;
            // Release velocity decides first. At zero velocity, moving past half the height
            // closes: with height 600 and startTop 0, a release at top 350 is past 300, so the
            // child slides to 600.
            if (yvel > 0) {
                up = false;
            } else if (yvel < 0) {
                up = true;
            } else if (releasedChild.getTop() - this.startTop > releasedChild.getHeight() / 2) {
                up = false;
            } else {
                up = true;
            }
            dragHelper.smoothSlideViewTo(releasedChild, releasedChild.getLeft(), up ? this.startTop : this.startTop + releasedChild.getHeight());
            ViewCompat.postInvalidateOnAnimation(CommentRootView.this);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The child cannot be dragged above where it started.
            if (top < this.startTop) {
                return this.startTop;
            }
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // fraction falls from 1 at startTop to 0 one height below. With height 600 and a move
            // of 300, fraction is 0.5 and the shade alpha is 64.
            float fraction = 1f - (float) (changedView.getTop() - startTop) / changedView.getHeight();
            shadePaint.setAlpha((int) (128 * fraction));
            ViewCompat.postInvalidateOnAnimation(CommentRootView.this);
            // drag state 2: settling
            if (dragHelper.getViewDragState() == 2
                && top == this.startTop + changedView.getHeight()) {
                if (dragListener != null) {
                    dragListener.onDragClosed(changedView);
                }
            }
        }
    }
}
