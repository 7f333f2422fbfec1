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

      target.icon = butterknife.a.b_2.a(source, R.id.notification_icon, "field 'icon'", SSImageView.class);
      target.mShiningView = butterknife.a.b_2.a(source, R.id.shining_view, "field 'mShiningView'", ShiningView.class);
      target.predefinedIcon = butterknife.a.b_2.a(source, R.id.notification_predefined_icon, "field 'predefinedIcon'", IconFontImageView.class);
      target.iconBadge = butterknife.a.b_2.a(source, R.id.notification_icon_badge, "field 'iconBadge'", SSImageView.class);
      target.text = butterknife.a.b_2.a(source, R.id.notification_text, "field 'text'", TextView.class);
      target.time = butterknife.a.b_2.a(source, R.id.notification_time, "field 'time'", TextView.class);
    target.iconType = butterknife.a.b_2.a(source, R.id.notification_type, "field 'iconType'", SSImageView.class);
  }
}
