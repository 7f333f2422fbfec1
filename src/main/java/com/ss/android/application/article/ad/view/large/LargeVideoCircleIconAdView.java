/*
 * Large video card with a circular app icon, using the ad_view_large_video_circle_icon layout. It
 * caps the title at the computed body width and returns true from shouldShowButton.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.card.BaseAdCard;
import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class LargeVideoCircleIconAdView extends BaseAdCard {
  public LargeVideoCircleIconAdView(Context context) {
    super(context);
  }

  @Override public BaseAdCard setAppIcon(String url) {
    // The icon is made visible before the Glide load starts, so the loading placeholder appears at
    // once. A null or empty URL, or a missing view, hides it instead. Returns this for chaining.
    if (!StringUtils.isEmpty(url) && appIconView != null) {
      appIconView.setVisibility(View.VISIBLE);
      GlideImageLoader.loadWithPlaceholder(context, url, appIconView, R.drawable.headportrait_loading);
    } else {
      ViewUtils.setVisibility(appIconView, View.GONE);
    }
    return this;
  }

  @Override protected void onInflated() {
    super.onInflated();
    titleView.setMaxWidth(AdLayoutUtils.computeBodyWidth());
  }

  @Override protected boolean shouldShowButton() {
    return true;
  }

  @Override protected int getLayoutId() {
    return com.ss.android.article.pagenewark.R.layout.ad_view_large_video_circle_icon;
  }
}
