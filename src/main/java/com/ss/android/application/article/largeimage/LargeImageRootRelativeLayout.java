/*
 * Root layout for the large-image screen that hands its touch stream to the ViewDragHelper owned
 * by a DraggableLargeImageHelper. It advances that helper's settle animations from computeScroll
 * and fills its canvas with B0_test before drawing. setDraggableLargeImageHelper must be called
 * before any touch event or setter call, because the touch methods and the setters below all use
 * the helper it stores.
 */
package com.ss.android.application.article.largeimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ss.android.article.pagenewark.R;

public class LargeImageRootRelativeLayout extends RelativeLayout {

  private ViewDragHelper dragHelper;

  private int backgroundColorId;

  private Paint paint;

  private DraggableLargeImageHelper draggableHelper;

  public LargeImageRootRelativeLayout(Context context) {
    super(context);
    backgroundColorId = R.color.B0_test;
    paint = new Paint();
    paint.setColor(getResources().getColor(backgroundColorId));
  }

  public LargeImageRootRelativeLayout(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    backgroundColorId = R.color.B0_test;
    paint = new Paint();
    paint.setColor(getResources().getColor(backgroundColorId));
  }

  public LargeImageRootRelativeLayout(Context context,
      AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    backgroundColorId = R.color.B0_test;
    paint = new Paint();
    paint.setColor(getResources().getColor(backgroundColorId));
  }

  public LargeImageRootRelativeLayout(Context context,
      AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    backgroundColorId = R.color.B0_test;
    paint = new Paint();
    paint.setColor(getResources().getColor(backgroundColorId));
  }

  public void setDraggableLargeImageHelper(DraggableLargeImageHelper helper) {
    draggableHelper = helper;
    // The ViewDragHelper is cached because every touch event and animation frame uses it.
    dragHelper = draggableHelper.getDragHelper();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The drag helper decides when to take the gesture away from child views, which happens once
    // movement passes the touch slop.
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    // Always returning true keeps the rest of the gesture arriving here, so a drag can continue.
    return true;
  }

  public void setContentViewId(int contentViewId) {
    draggableHelper.setContentViewId(contentViewId);
  }

  public void setBgViewId(int bgViewId) {
    draggableHelper.setBgViewId(bgViewId);
  }

  public void setOnDragListener(DraggableLargeImageHelper.OnDragListener listener) {
    draggableHelper.setOnDragListener(listener);
  }

  @Override
  public void computeScroll() {
    // continueSettling(true) moves the captured view one frame. The layout keeps requesting frames
    // until the settle finishes.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawColor(getResources().getColor(backgroundColorId));
    super.draw(canvas);
  }
}
