/*
 * ScrollingMovementMethod for a TextView inside a scrolling parent, shared through one instance
 * created on first use.
 */
package com.ss.android.application.article.detail.newdetail;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class NestedScrollMovementMethod extends ScrollingMovementMethod {
  private static NestedScrollMovementMethod instance = null;

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    // On touch down, if the text can scroll either way, the parent is asked to stop intercepting
    // so the text scrolls itself. Text that fits leaves the gesture to the parent.
    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && (widget.canScrollVertically(1) || widget.canScrollVertically(-1))) {
      widget.getParent().requestDisallowInterceptTouchEvent(true);
    }
    return super.onTouchEvent(widget, buffer, event);
  }

  public static MovementMethod getInstance() {
    if (instance == null) {
      instance = new NestedScrollMovementMethod();
    }
    return instance;
  }
}
