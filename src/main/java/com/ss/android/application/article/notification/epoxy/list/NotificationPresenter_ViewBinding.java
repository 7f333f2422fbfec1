/*
 * Connects a NotificationPresenter to views found under a source view and sends clicks on the
 * placeholder to the presenter's onClickRetry. The constructor fills three presenter fields and
 * keeps the placeholder in retryView. unbind undoes both and may run only once.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ss.android.article.pagenewark.R;

public class NotificationPresenter_ViewBinding implements Unbinder {
  private NotificationPresenter target;

  private View retryView;

  public NotificationPresenter_ViewBinding(final NotificationPresenter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the string
    // names the field in that error.
    target.mNotificationStatusImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_status_image, "field 'mNotificationStatusImage'", ImageView.class);
    target.mNotificationStatusText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_status_text, "field 'mNotificationStatusText'", TextView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.page_placeholder, "field 'netWorkStatusLayout' and method 'onClickRetry'");
    target.netWorkStatusLayout = view;
    retryView = view;
    // Butterknife's DebouncingOnClickListener drops repeat clicks that arrive before the previous
    // click has been handled.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRetry();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationPresenter target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationStatusImage = null;
    target.mNotificationStatusText = null;
    target.netWorkStatusLayout = null;

    // Removing the listener drops the anonymous class's hold on target.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
