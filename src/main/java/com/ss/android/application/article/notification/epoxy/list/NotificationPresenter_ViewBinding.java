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

    target.mNotificationStatusImage = butterknife.a.b_2.a(source, R.id.notification_status_image, "field 'mNotificationStatusImage'", ImageView.class);
    target.mNotificationStatusText = butterknife.a.b_2.a(source, R.id.notification_status_text, "field 'mNotificationStatusText'", TextView.class);
    View view;
    view = butterknife.a.b_2.a(source, R.id.page_placeholder, "field 'netWorkStatusLayout' and method 'onClickRetry'");
    target.netWorkStatusLayout = view;
    retryView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.onClickRetry();
      }
    });
  }
}
