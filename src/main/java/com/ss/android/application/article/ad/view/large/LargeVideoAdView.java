/*
 * Large video ad card built on BaseAdCard with the ad_view_large_video layout. After inflation it
 * caps the title at the computed body width, and it returns true from shouldShowButton.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;

import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.card.BaseAdCard;
import com.ss.android.article.pagenewark.R;

public class LargeVideoAdView extends BaseAdCard {
  public LargeVideoAdView(Context context) {
    super(context);
  }

  @Override protected void onInflated() {
    super.onInflated();
    titleView.setMaxWidth(AdLayoutUtils.computeBodyWidth());
  }

  @Override protected boolean shouldShowButton() {
    return true;
  }

  @Override protected int getLayoutId() {
    return R.layout.ad_view_large_video;
  }
}
