/*
 * Feed cell that loads the first entry of thumb_image_list into one large image view.
 */
package com.ss.android.wenda.feedcell;

import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.wenda.model.FeedBuzzQA;

public class SingleImageHolder extends BaseFeedHolder {
  private SSImageView thumbImage;

  public SingleImageHolder(View view, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
    thumbImage = view.findViewById(R.id.large_image);
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {
    // With an empty list, nothing is loaded and the view keeps its previous image.
    if (CollectionUtils.isEmpty(qaItem.thumb_image_list)) {
      return;
    }

    GlideImageLoader.loadImage(context, qaItem.thumb_image_list.get(0), thumbImage);
  }
}
