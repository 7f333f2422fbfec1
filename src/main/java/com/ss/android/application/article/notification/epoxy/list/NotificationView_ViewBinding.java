/*
 * Finds NotificationView's child views by id under a source view and assigns them to its fields,
 * then clears them on unbind. ButterKnife.bind(this) in NotificationView finds this class by its
 * name and passes the view as both target and source.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;

public class NotificationView_ViewBinding implements Unbinder {
  private NotificationView target;

  public NotificationView_ViewBinding(NotificationView target, View source) {
    this.target = target;

      // Each lookup throws if its id is absent from the inflated layout or the view has another
      // type, so every subclass layout must contain all seven ids.
      target.icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'icon'", SSImageView.class);
      target.mShiningView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.shining_view, "field 'mShiningView'", ShiningView.class);
      target.predefinedIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_predefined_icon, "field 'predefinedIcon'", IconFontImageView.class);
      target.iconBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_icon_badge, "field 'iconBadge'", SSImageView.class);
      target.text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'text'", TextView.class);
      target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'time'", TextView.class);
    target.iconType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_type, "field 'iconType'", SSImageView.class);
  }

  @Override
  public void unbind() {
    NotificationView target = this.target;
    // target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the child views; NotificationView's setters dereference these
    // fields, so they fail if called after this.
    target.icon = null;
    target.mShiningView = null;
    target.predefinedIcon = null;
    target.iconBadge = null;
    target.text = null;
    target.time = null;
    target.iconType = null;
  }
}
