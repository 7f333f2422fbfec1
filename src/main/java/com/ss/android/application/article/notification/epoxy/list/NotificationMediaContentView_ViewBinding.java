/*
 * Extends the base NotificationView binder with the media icon field. The parent binds its fields
 * first and then this class binds the icon; unbind clears the icon before letting the parent clear
 * the rest.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;

import butterknife.internal.Utils;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.roundcorner.RoundCornerImageView;

public class NotificationMediaContentView_ViewBinding extends NotificationView_ViewBinding {

  private NotificationMediaContentView target;

  public NotificationMediaContentView_ViewBinding(NotificationMediaContentView target, View source) {
    super(target, source);
    this.target = target;

    target.mediaIcon = Utils.findRequiredViewAsType(source, R.id.notification_media_icon, "field 'mediaIcon'", RoundCornerImageView.class);
  }

  @Override
  public void unbind() {
    NotificationMediaContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaIcon = null;

    // Called last, so the parent's own double-unbind check runs after this class has cleared its
    // field.
    super.unbind();
  }
}
