/*
 * Binds an article cell into a T-point task row that shows a title, comment count, source, cover
 * picture and a centre badge. bind fills the shared title and text views through
 * BaseTaskViewHolder and then runs bindExtra. bindExtra picks the cover, sets the badge for GIF or
 * video content, tags the cover with its ImageInfo and then loads it with Glide. setupClick wires
 * the row to the adapter's listener using the latest bound item and position.
 */
package com.ss.android.application.app.mine.tpoints.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.mine.tpoints.view.TPointsFeedAdapter;
import com.ss.android.application.app.media.icon.VideoIconHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * 该viewHolder必须包含right_title_layout
 */
public class ArticleTaskViewHolder extends BaseTaskViewHolder {

  private SSTextView commentCountView;
  private SSTextView sourceView;
  private TextView titleView;
  private SSImageView coverImage;
  private ImageView centerIcon;
  private ImageView.ScaleType centerIconScaleType;
  /**
   * Starts at -1 and is updated by each successful bind.
   */
  private int position = -1;
  private ViewGroup container;
  private TPointsFeedAdapter.ItemClickListener listener;
  private Context context;

  public ArticleTaskViewHolder(View itemView, Context context,
      TPointsFeedAdapter.ItemClickListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    // Every later lookup goes through this layout, so an item view without right_title_layout
    // fails here with a null pointer.
    container = itemView.findViewById(R.id.right_title_layout);
    titleView = container.findViewById(R.id.tpoint_right_title);
    coverImage = container.findViewById(R.id.right_pic);
    centerIcon = container.findViewById(R.id.center_cover_icon);
    // The inflated scale type is saved so a recycled row can restore it after showing the GIF
    // badge, which changes the scale type.
    centerIconScaleType = centerIcon.getScaleType();
    commentCountView = container.findViewById(R.id.tpoint_feed_comment_count);
    sourceView = container.findViewById(R.id.article_source);
  }

  public void bind(CellRef cellRef, int position) {
    // Null input returns before item, article and position are updated, so the row and its click
    // keep the previous binding.
    if (cellRef == null || cellRef.article == null) {
      return;
    }
    this.position = position;
    item = cellRef;
    article = item.article;
    if (cellRef != null) {
      bindTitle(context, titleView);
      bindExtra();
      bindText(commentCountView, String.valueOf(article.mCommentCount));
      bindText(sourceView, article.mSource);
    }
  }

  @Override
  public void bindExtra() {
    // The middle image is preferred; without it the first entry of the image list is used.
    ImageInfo imageInfo = article.mMiddleImage;
    // fallback 模式避免缺失 large cover
    if (imageInfo == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
      imageInfo = article.mImageInfoList.get(0);
    }

    // Each branch sets scale type and scale explicitly because the view is recycled; otherwise a
    // row after a GIF row would keep the 0.7 scale.
    if (article.isGifRightStyle()) {
      ViewUtils.setVisibility(centerIcon, View.VISIBLE);
      centerIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      VideoIconHelper.setGifIcon(centerIcon);
      centerIcon.setScaleX(0.7f);
      centerIcon.setScaleY(0.7f);
    } else if (article.isLocalOrH5VideoDetail()) {
      ViewUtils.setVisibility(centerIcon, View.VISIBLE);
      centerIcon.setScaleType(centerIconScaleType);
      centerIcon.setScaleX(1f);
      centerIcon.setScaleY(1f);
      VideoIconHelper.setPlayIcon(centerIcon);
    } else {
      ViewUtils.setVisibility(centerIcon, View.GONE);
    }
    // Without any image the cover is not rebound, and loadImage finds no tag because the previous
    // load cleared it.
    if (imageInfo != null) {
      bindImage(coverImage, imageInfo);
    }
    loadImage();
  }

  /**
   * Loads only when bindImage left an ImageInfo tag and the cover is visible.
   */
  private void loadImage() {
    ImageInfo imageInfo = getImageInfo(coverImage);
    if (imageInfo != null) {
      GlideImageLoader.load(context, imageInfo, coverImage);
      // Clearing the tag after loading stops a later bind that finds no image from loading this
      // picture again.
      coverImage.setTag(com.ss.android.media.R.id.tag_image_info, null);
    }
  }

  /**
   * The listener reads item and position when the click happens, so one call covers later rebinds
   * of this holder.
   */
  public void setupClick() {
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(item, itemView, position);
        }
      }
    });
  }
}
