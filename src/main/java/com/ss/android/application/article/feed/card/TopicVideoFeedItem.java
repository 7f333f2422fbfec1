/*
 * Binds an article into a topic video card that shows a formatted view count and a cover image.
 * onBindExtras fills the count text, and onBindFooter sets the item height from a third of the
 * screen width and loads the resized cover. Each method looks up its view on first use.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.utils.ViewUtils;

public class TopicVideoFeedItem extends FeedItemCard {
  public TopicVideoFeedItem(ViewGroup view, ArticleListAdapter adapter, Context context, FeedItemActionListener actionListener, int viewType) {
    super(view, adapter, context, actionListener, viewType);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.feed_item_short_video_topic;
  }

  @Override
  protected int getAdLayoutResId() {
    return R.layout.feed_item_short_video_topic;
  }

  @Override
  public void onBindExtras() {
    // The lookup runs once and is cached in viewCountView.
    if (viewCountView == null) {
      viewCountView = viewHolder.itemView.findViewById(R.id.topic_item_view_count);
    }
    String viewCount = ArticleUtils.formatCount(context, article.mViewCount);
    viewCountView.setText(String.format(context.getResources().getString(com.ss.android.R.string.view_count), viewCount));
  }

  @Override
  protected void onBindFooter() {
    if (videoViews.coverImage == null) {
      videoViews.coverImage = viewHolder.itemView.findViewById(R.id.topic_image);
    }
    int w = ViewUtils.getScreenWidth(context) / 3;
    // The height keeps a 119:192 width-to-height ratio in integer math; a 1080px screen gives w =
    // 360 and h = 360*192/119 = 580.
    int h = w * 192 / 119;
    // Only the height is applied here; the width argument is ViewUtils.KEEP.
    ViewUtils.setLayoutSize(viewHolder.itemView, ViewUtils.KEEP, h);
    ImageInfo imageInfo = article.mLargeImage;
    videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, imageInfo);
    // Without a large image, no load is started, but the tag is still set to null.
    if (imageInfo != null) {
      GlideImageLoader.loadResizedImage(context, ImageInfoConverter.convert(imageInfo)
          , videoViews.coverImage, com.ss.android.media.R.color.c1, null, w, h, false);
    }
  }

  public TextView viewCountView;
}
