/*
 * Notification row view that adds a rounded media thumbnail to the base NotificationView and uses
 * the merge cell layout. setMediaContent shows the thumbnail and loads it with Glide when a URL is
 * given, and hides it otherwise.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.uilib.roundcorner.RoundCornerImageView;

public class NotificationMediaContentView extends NotificationView {

  @BindView(com.ss.android.article.pagenewark.R.id.notification_media_icon)
  RoundCornerImageView mediaIcon;

  public NotificationMediaContentView(Context context) {
    super(context);
  }

  public NotificationMediaContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NotificationMediaContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Nothing extra to set up; the thumbnail is configured only through setMediaContent.
   */
  @Override
  void setupViews() {
  }

  @Override
  protected int getLayout() {
    return R.layout.notification_view_merge_cell;
  }

  public void setMediaContent(String imgUrl) {
    // Null and empty URLs both hide the icon, so a row without media never shows an earlier image.
    if (TextUtils.isEmpty(imgUrl)) {
      mediaIcon.setVisibility(View.GONE);
    } else {
      mediaIcon.setVisibility(View.VISIBLE);
      GlideImageLoader.loadImage(getContext(), imgUrl, mediaIcon);
    }
  }
}
