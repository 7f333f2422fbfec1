/*
 * Feed cell with three thumbnails under info views found inside info_layout. The constructor
 * widens only the first image, and bindItem loads the first three entries of thumb_image_list,
 * each with a color placeholder.
 */
package com.ss.android.wenda.feedcell;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.model.FeedBuzzQA;

public class TripleImageHolder extends BaseFeedHolder {
  private View tripleLayout;
  private SSImageView[] imageViews = new SSImageView[3];

  public TripleImageHolder(View view, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
    tripleLayout = view.findViewById(R.id.triple_image_layout);
    imageViews[0] = (SSImageView) tripleLayout.findViewById(R.id.item_image_0);
    imageViews[1] = (SSImageView) tripleLayout.findViewById(R.id.item_image_1);
    imageViews[2] = (SSImageView) tripleLayout.findViewById(R.id.item_image_2);
    // Safe to call here because the base constructor has already set context.
    layoutImageWidth();
  }

  @Override
  protected void bindViews(View view) {
    bindInfoViews();
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {
    // With fewer than three entries, none are loaded.
    if (CollectionUtils.isEmpty(qaItem.thumb_image_list) || qaItem.thumb_image_list.size() < 3) {
      return;
    }

    for (int index = 0; index < 3; ++index) {
      GlideImageLoader.loadImageWithPlaceholder(context, qaItem.thumb_image_list.get(index), imageViews[index], com.ss.android.media.R.color.C4_test);
    }
  }

  private void layoutImageWidth() {
    int screenWidth = ViewUtils.getScreenWidth(context);
    // Width is the screen width minus 136dp: for example, a 1080px screen at density 3 gives 1080
    // − 408 = 672px for image 0 only.
    int imageWidth = screenWidth - (int) ViewUtils.dip2Px(context, 136);
    ViewGroup.LayoutParams layoutParams = imageViews[0].getLayoutParams();
    layoutParams.width = imageWidth;
    imageViews[0].setLayoutParams(layoutParams);
  }
}
