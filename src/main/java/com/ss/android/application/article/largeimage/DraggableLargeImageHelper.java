/*
 * Runs a vertical drag-to-dismiss gesture for one content child of a container, using a
 * ViewDragHelper whose touch events the container must forward to it. DragCallback captures only
 * the child whose id equals contentViewId and records its starting top and the two dismiss bounds.
 * Each position change goes through applyDragOffset, which fades the other children and reports
 * progress. On release the callback picks one of three settle targets and stores it in dragState.
 * When the settling view reaches that target, onViewPositionChanged fires onDragReturned or
 * onDragDismissed and resets the state. contentViewId and bgViewId should be set before the first
 * drag.
 */
package com.ss.android.application.article.largeimage;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

public class DraggableLargeImageHelper {

  private ViewDragHelper dragHelper;

  private int contentViewId;
  private int bgViewId;

  private OnDragListener dragListener;

  private int upperBound;
  private int lowerBound;

  private ViewGroup container;

  /**
   * With a null container both fields stay null, so getDragHelper then returns null.
   */
  public DraggableLargeImageHelper(ViewGroup container) {
    if (container == null)
      return;
    this.container = container;
    // A sensitivity of 0.5 scales the touch slop by 1/0.5, so a drag must travel twice the normal
    // slop before it starts.
    this.dragHelper = ViewDragHelper.create(container, 0.5f, new DragCallback());
  }

  public ViewDragHelper getDragHelper() {
    return dragHelper;
  }

  public void setContentViewId(int contentViewId) {
    this.contentViewId = contentViewId;
  }

  public void setBgViewId(int bgViewId) {
    this.bgViewId = bgViewId;
  }

  public void setOnDragListener(OnDragListener listener) {
    this.dragListener = listener;
  }

  private void applyDragOffset(int top) {
    // Worked example: with a container height of 1000 and an offset of 50, percent is 0.05, the
    // foreground alpha is 1 - 0.8 = 0.2 and the background alpha is 0.9. Foreground children are
    // fully hidden after 1/16 of the height and the background after half of it.
    float percent = Math.abs(top / (float) container.getHeight());
    float alphaPercent = 1 - percent * 16;
    if (alphaPercent < 0)
      alphaPercent = 0;
    float alphaPercentForBg = 1 - percent * 2;
    if (alphaPercentForBg < 0)
      alphaPercentForBg = 0;
    for (int i = 0; i < container.getChildCount(); i++) {
      View view = container.getChildAt(i);
      if (view.getId() == contentViewId) {
        // The dragged content keeps its own alpha and stays opaque.
        continue;
      } else if (view.getId() == bgViewId) {
        view.setAlpha(alphaPercentForBg);
      } else {
        view.setAlpha(alphaPercent);
      }
    }
    if (dragListener != null) {
      // Listeners receive the foreground alpha, not the pixel offset.
      dragListener.onDragProgress(alphaPercent);
    }
  }

  private class DragCallback extends ViewDragHelper.Callback {

    private int initialTop;
    // 1: captured, 2: settling back, 3: settling upwards, 4: settling downwards, 0: idle
    private int dragState;

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // While a settle animation is still running, capture is refused so a new touch cannot
      // interrupt it and leave dragState stale.
      if (dragHelper.continueSettling(false))
        return false;
      if (child.getId() == contentViewId) {
        dragState = 1;
        initialTop = child.getTop();
        // The dismiss targets lie one child height above and below top 0.
        upperBound = -child.getHeight();
        lowerBound = child.getHeight();
        container.requestDisallowInterceptTouchEvent(true);
        return true;
      }
      return false;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // The position is not clamped, so the view follows the finger vertically without limit.
      return top;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx,
        int dy) {
      Log.e("zs_tag", "onViewPositionChanged: " + top);
      applyDragOffset(top - initialTop);
      if (dragListener != null) {
        // Completion of a settle is detected only when the reported top exactly equals its target.
        if ((2 == dragState) && (initialTop) == top) {
          dragListener.onDragReturned();
          dragState = 0;
        } else if (((3 == dragState) && upperBound == top) || (4 == dragState
            && lowerBound == top)) {
          dragListener.onDragDismissed();
          dragState = 0;
        }
      }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      dragState = 2;
      // Flings faster than 6000 px/s decide the direction on their own; a negative velocity means
      // upward.
      if (yvel < -6000) {
        dragState = 3;
      } else if (yvel > 6000) {
        dragState = 4;
      }
      if (2 == dragState) {
        // A slow release dismisses only past a tenth of the container height; with a height of
        // 1000 that means a move of more than 100 px.
        if (releasedChild.getTop() < initialTop - container.getHeight() / 10) {
          dragState = 3;
        } else if (releasedChild.getTop() > initialTop + container.getHeight() / 10) {
          dragState = 4;
        }
      }
      if (3 == dragState) {
        dragHelper.settleCapturedViewAt(0, upperBound);
      } else if (4 == dragState) {
        dragHelper.settleCapturedViewAt(0, lowerBound);
      } else {
        if (releasedChild.getTop() != initialTop) {
          dragHelper.settleCapturedViewAt(0, initialTop);
        } else {
          // A view that is already at its start gets no settle and no position callback, so the
          // state is reset here.
          dragState = 0;
        }
      }
      // Invalidating makes the container run computeScroll, which drives continueSettling frame by
      // frame.
      container.postInvalidate();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      // Returns the larger distance to either edge, so the range is positive and vertical capture
      // is allowed.
      return Math.max(child.getTop(), container.getHeight() - child.getTop());
    }

    @Override
    public int getOrderedChildIndex(int index) {
      return index;
    }
  }

  public interface OnDragListener {

    void onDragDismissed();

    void onDragReturned();

    void onDragProgress(float value);

  }
}
