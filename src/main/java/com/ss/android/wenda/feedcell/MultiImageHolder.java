package com.ss.android.wenda.feedcell;

import android.view.View;
import android.view.ViewStub;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.view.feed.FeedThreeImageView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.wenda.model.FeedBuzzQA;

/**
 * Feed cell that shows three thumbnails in a layout inflated from a ViewStub, loading the first
 * three entries of thumb_image_list.
 */
public class MultiImageHolder extends BaseFeedHolder {
  private View multiImageStub;
  private FeedThreeImageView image0;
  private FeedThreeImageView image1;
  private FeedThreeImageView image2;

  public MultiImageHolder(View view, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
    // A ViewStub can be inflated only once, so this must run once per item view; the image lookups
    // then go through the inflated layout.
    multiImageStub = ((ViewStub) view.findViewById(R.id.multi_image_layout_stub)).inflate();
    image0 = multiImageStub.findViewById(R.id.item_image_0);
    image1 = multiImageStub.findViewById(R.id.item_image_1);
    image2 = multiImageStub.findViewById(R.id.item_image_2);
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {
    // With fewer than three entries, for example two, nothing is loaded and the image views keep
    // whatever an earlier bind put in them.
    if (CollectionUtils.isEmpty(qaItem.thumb_image_list) || qaItem.thumb_image_list.size() < 3) {
      return;
    }

    GlideImageLoader.loadImage(context, qaItem.thumb_image_list.get(0), image0);
    GlideImageLoader.loadImage(context, qaItem.thumb_image_list.get(1), image1);
    GlideImageLoader.loadImage(context, qaItem.thumb_image_list.get(2), image2);
  }
}
