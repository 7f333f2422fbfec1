/*
 * ButterKnife binding for FollowListPresenter: the constructor finds the status image and text
 * inside the given view and stores them in the presenter's fields, and unbind clears them.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.pagenewark.R;

public class FollowListPresenter_ViewBinding implements Unbinder {
  private FollowListPresenter target;

  public FollowListPresenter_ViewBinding(FollowListPresenter target, View source) {
    this.target = target;

    // The source is the status layout passed to bindStatusLayout, so both ids are looked up inside
    // that layout only; a missing id throws.
    target.mNotificationStatusImage = Utils.findRequiredViewAsType(source, R.id.notification_status_image, "field 'mNotificationStatusImage'", ImageView.class);
    target.mNotificationStatusText = Utils.findRequiredViewAsType(source, R.id.notification_status_text, "field 'mNotificationStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    FollowListPresenter target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationStatusImage = null;
    target.mNotificationStatusText = null;
  }
}
