/*
 * Image hint for a second swipe guide. It shows a scroll-up picture and reports a show event
 * tagged second when attached. On detach it reports a dismiss event only if a caller set a
 * non-empty dismiss method beforehand.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.utils.kit.string.StringUtils;

public class LiveVideoSwipeIntroView extends SSImageView {

  public LiveVideoSwipeIntroView(Context context) {
    super(context);
    init();
  }

  public LiveVideoSwipeIntroView(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    init();
  }

  private void init() {
    setImageResource(R.drawable.pic_scroll_up);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventHelper.VideoSwipeGestureGuideShowEvent event =
        new EventHelper.VideoSwipeGestureGuideShowEvent();
    event.mTab = "second";
    EventReporter.report(getContext(), event);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A null or empty method skips the report, so callers must set it before removing the view to
    // record a dismissal.
    if (!StringUtils.isEmpty(dismissMethod)) {
      EventHelper.VideoSwipeGestureGuideDismissEvent dismissEvent =
          new EventHelper.VideoSwipeGestureGuideDismissEvent();
      dismissEvent.mTab = "second";
      dismissEvent.mDismissBy = dismissMethod;
      EventReporter.report(getContext(), dismissEvent);
    }
  }

  int touchSlop = 0;
  /**
   * Sent unchanged as the dismiss reason; stays null until setDismissMethod is called.
   */
  private String dismissMethod;

  public void setDismissMethod(String dismissMethod) {
    this.dismissMethod = dismissMethod;
  }
}
