/*
 * A RecyclerView that treats drags as horizontal and decides, during each gesture, whether its
 * parent may take over the touch. On down it records the start point and blocks the parent. On
 * move it releases the parent for mostly vertical drags, for layouts other than
 * LinearLayoutManager, and for drags pushing outward at the first or last fully visible item.
 * Every event still goes to the normal RecyclerView handling afterwards.
 */
package com.ss.android.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {

    private static final String TAG = "SlideRecyclerView";

    /**
     * Down coordinates, stored by ACTION_DOWN and compared against every later ACTION_MOVE in the
     * same gesture.
     */
    private int downX;
    private int downY;

    public SlideRecyclerView(Context context) {
        super(context);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Blocking the parent on down stops it from taking the gesture before the move
                // checks below run.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) (event.getX() - downX);
                int moveY = (int) (event.getY() - downY);
                // Example: down at (100,100) and a move to (110,140) give |10| < |40|, so the drag
                // counts as vertical and the parent may intercept.
                if (Math.abs(moveX) < Math.abs(moveY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }

                // Without a LinearLayoutManager and an adapter the edge positions cannot be read,
                // so the parent gets the gesture back.
                if (getLayoutManager() == null || getAdapter() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                int firstChildItem = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int lastChildItem = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // At neither edge, the parent stays blocked from the down event. When every item
                // is visible, the start check wins because it is tested first.
                if (firstChildItem == 0) {
                    // at the start edge: a rightward drag goes back to the parent
                    if (moveX > 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (lastChildItem == getAdapter().getItemCount() - 1) {
                    // at the end edge: a leftward drag goes back to the parent
                    if (moveX < 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
