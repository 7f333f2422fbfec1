/*
 * Binds an article into a staggered grid card: a large image half the screen wide, with an
 * optional view count, title, author row and play icons, each gated by feature flags or display
 * settings. onBindExtras does nothing, so all binding happens in onBindFooter. That method first
 * looks up views once through initViews, then sets visibility and text, sizes the item view and
 * loads the resized image.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class StaggeredFeedItem extends FeedItemCard {
  public StaggeredFeedItem(ViewGroup view, ArticleListAdapter adapter, Context context, FeedItemActionListener actionListener, int viewType) {
    super(view, adapter, context, actionListener, viewType);
  }

  @Override
  protected int getLayoutResId() {
    return com.ss.android.article.pagenewark.R.layout.feed_item_staggered_new;
  }

  @Override
  protected int getAdLayoutResId() {
    return com.ss.android.article.pagenewark.R.layout.feed_item_staggered;
  }

  @Override
  public void onBindExtras() {

  }

  /**
   * The view count's visibility is written three times and the last write wins, so the count shows
   * only when the display setting, the feature flag and article.showViewCount are all true.
   */
  @Override
  protected void onBindFooter() {
    initViews();
    boolean viewCountEnabled = DisplaySettings.getInstance().waterFallShowViewCount.getValue();
    if(!viewCountEnabled) {
      ViewUtils.setVisibility(viewCountView, View.GONE);
    } else {
      // The formatted count is inserted into the view_count string resource with String.format.
      String viewCount = ArticleUtils.formatCount(context, article.mViewCount);
      viewCountView.setText(String.format(context.getResources().getString(R.string.view_count), viewCount));
    }
    ViewUtils.setVisibility(viewCountView, FeatureFlags.staggeredViewCountEnabled ? View.VISIBLE : View.GONE);

    if(viewCountEnabled && FeatureFlags.staggeredViewCountEnabled && article.showViewCount) {
      viewCountView.setVisibility(View.VISIBLE);
    } else {
      viewCountView.setVisibility(View.GONE);
    }

    if (FeatureFlags.staggeredTitleEnabled) {
      ViewUtils.setVisibility(titleView, View.VISIBLE);
      bindSource(titleView);
    } else {
      ViewUtils.setVisibility(titleView, View.GONE);
    }
    if (FeatureFlags.staggeredAuthorEnabled) {
      ViewUtils.setVisibility(authorLayout, View.VISIBLE);
      // A null avatar clears the image, so a reused card does not keep the previous author's
      // avatar.
      if (article.mAuthorAvatar != null) {
        GlideImageLoader.loadAvatar(context, article.mAuthorAvatar, authorAvatarView);
      } else {
        authorAvatarView.setImageDrawable(null);
      }
      authorNameView.setText(article.mAuthorName);
    } else {
      ViewUtils.setVisibility(authorLayout, View.GONE);
    }
    ViewUtils.setVisibility(centerPlayIcon, FeatureFlags.staggeredCenterPlayIconEnabled ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(playIcon, FeatureFlags.staggeredPlayIconEnabled ? View.VISIBLE : View.GONE);
    // The width is half the screen, using integer division (a 1080px or 1081px screen both give
    // 540). The height comes from CellStyleHelper with Integer.MAX_VALUE as its last argument.
    int w = ViewUtils.getScreenWidth(context) / 2;
    int h = CellStyleHelper.getLargeImageHeight(article, w, Integer.MAX_VALUE);
    ViewUtils.setLayoutSize(viewHolder.itemView, w, h);
    ImageInfo imageInfo = article.mLargeImage;
    // The tag is set even when imageInfo is null, so the view carries no stale image info; a null
    // image also clears the drawable.
    largeImageView.setTag(com.ss.android.media.R.id.tag_image_info, imageInfo);
    if (imageInfo != null) {
      GlideImageLoader.loadResizedImage(context, ImageInfoConverter.convert(imageInfo)
          , largeImageView, com.ss.android.article.pagenewark.R.drawable.simple_image_holder_listpage, null, w, h, false);
    } else {
      largeImageView.setImageDrawable(null);
    }
  }


  /**
   * largeImageView guards the lookups, so they run once per holder.
   */
  protected void initViews() {
    if (largeImageView == null) {
      largeImageView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.large_image);
      authorAvatarView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.author_avatar);
      authorNameView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.author_name);
      viewCountView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.view_count);
      authorLayout = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.author_layout);
      playIcon = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.video_play_icon);
      titleView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.video_title);
      centerPlayIcon = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.video_center_play_icon);
    }
  }

  /**
   * These views are filled by initViews and stay null until the first onBindFooter.
   */
  public TextView viewCountView;
  public SSImageView largeImageView;
  public SSImageView authorAvatarView;
  public TextView authorNameView;
  public ViewGroup authorLayout;
  public ImageView playIcon;
  public TextView titleView;
  public ImageView centerPlayIcon;
}
