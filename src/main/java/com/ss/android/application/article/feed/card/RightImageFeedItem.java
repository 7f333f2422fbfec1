/*
 * Binds an article into a feed card whose title sits beside a right-hand picture. Below the title
 * is either an info row (a count, follow state, source and tag) or, for the user's own posts and
 * for videos that can be saved, a status strip for upload or save progress. onBindExtras looks up
 * the views on first use, picks one of three modes (own post, save mode, plain), sets visibility,
 * and then registers a one-shot pre-draw listener on the title. That listener calls
 * adjustLayoutByHeight, which compares measured heights and switches to alternate views under the
 * picture when the text is taller than the picture. onBindFooter sizes the picture, chooses its
 * overlay and loads the image, and updateSavingProgress later refreshes the save text for the
 * matching video.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.media.icon.VideoIconHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.view.FeedInfoLayoutView;
import com.ss.android.application.article.myposts.b.MyPostItemHolder;
import com.ss.android.application.article.myposts.view.MyDownloadProcessStatusView;
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class RightImageFeedItem extends FeedItemCard {
  /** The info row (FeedInfoLayoutView) and the views of it that the card binds. */
  private static class InfoViews {
    View layout;
    IconFontImageView commentIcon;
    TextView commentCountView;
    TextView timeView;
    TextView sourceView;
    ImageView popIcon;
    TextView hintView;
    TextView tagView;
    TextView followedStatusView;
    TextView dotView;
  }

  /**
   * Views of the alternate info row that adjustLayoutByHeight uses when the title runs too tall;
   * layout stays null until bindFeedInfoLayout first runs.
   */
  private final InfoViews infoViews = new InfoViews();
  /**
   * The title area views are filled once by initTitleViews and reused on later binds of the same
   * holder; they are null before the first bind.
   */
  public ViewGroup titleLayout;
  public TextView titleView;
  public View picWrapper;
  public View videoTimeLayout;
  public TextView videoTimeText;
  public SSImageView picView;
  public ImageView centerCoverIcon;
  /**
   * The info row views are filled once by initInfoViews.
   */
  public View infoLayout;
  public TextView followedStatusView;
  public TextView dotView;
  public TextView sourceView;
  public View commentIcon;
  public TextView commentCountView;
  public ImageView popIcon;
  public TextView tagView;
  public MyPostProcessStatusView uploadStatusView;
  public MyDownloadProcessStatusView downloadStatusView;
  /**
   * The status strip below the picture, inflated once by initPgcViews.
   */
  public View pgcLayoutBelowImage;
  public TextView pgcStatusTipBelowImage;
  public IconFontImageView pgcRejectIconBelowImage;
  public View pgcMoreActionBelowImage;

  /**
   * A tap requests a save only while the download control reports progress of 0 or less, so
   * tapping during a save does nothing; with no feedCallback the tap is ignored.
   */
  protected View.OnClickListener downloadClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (downloadStatusView != null) {
        if (downloadStatusView.getProgress() <= 0) {
          if (feedCallback != null)
            feedCallback.onSaveVideo(item);
        }
      }
    }
  };

  public RightImageFeedItem(ViewGroup view, ArticleListAdapter adapter, Context context, FeedItemActionListener feedCallback, int viewType) {
    super(view, adapter, context, feedCallback, viewType);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.feed_item_article_right_image_new;
  }

  @Override
  protected int getAdLayoutResId() {
    return R.layout.feed_item_article_right_image;
  }

  /**
   * Must run before the pre-draw pass so that adjustLayoutByHeight finds the title, info and
   * status views already looked up. Of the three branches, only the plain mode leaves infoLayout
   * VISIBLE, and that visibility gates the info-row binding at the end.
   */
  @Override
  public void onBindExtras() {
    // Title views come first because the title binding and pre-draw listener below need titleView.
    initTitleViews();
    ViewUtils.setVisibility(titleLayout, View.VISIBLE);
    initInfoViews();
    ViewUtils.setVisibility(infoLayout, View.VISIBLE);
    // Own posts get the more-actions listener on the pop icon; every other item gets the general
    // action listener.
    if (popIcon != null) {
      if (isMyPost)
        popIcon.setOnClickListener(moreClickListener);
      else
        popIcon.setOnClickListener(actionClickListener);
      FeedCardUtils.bindImageInfo(popIcon, imageInfo);
    }
    if (isMyPost) {
      // The status strips must be inflated before the MyPostItemHolder is built, because the
      // holder takes their views.
      initPgcViews();
      // The holder is created once per card; bind and onTaskChanged refresh it for the current
      // article and its upload task.
      if (myPostsInfo == null) {
        myPostsInfo = new MyPostItemHolder(item,
            pgcViews.countView, pgcStatusTipBelowImage,
            pgcViews.iconView, pgcRejectIconBelowImage,
            pgcViews.clickArea, pgcMoreActionBelowImage, uploadStatusView);
      }
      myPostsInfo.bind(article, item);
      myPostsInfo.onTaskChanged(article.ugcUploadTask);

      ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
      ViewUtils.setVisibility(pgcLayoutBelowImage, View.GONE);
      // Upload status shows for local posts and for posted items that cannot play yet, e.g.
      // isPgc=true with isPgcCanPlay=false gives VISIBLE. INVISIBLE rather than GONE keeps its
      // space in the layout.
      ViewUtils.setVisibility(uploadStatusView,
          article.isLocalPgc || (article.isPgc && !article.isPgcCanPlay) ? View.VISIBLE : View.INVISIBLE);
      ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
      ViewUtils.setVisibility(infoLayout, View.INVISIBLE);
    } else if (FeatureFlags.videoSaveEnabled && article.isVideo() && !article.isExternalVideo() && FavorHelper.isSaveEnabled(feedCallback)) {
      // Save mode applies to non-external videos when the feature flag is on and the callback
      // allows saving; the download control takes the place of the info row.
      initPgcViews();
      ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);

      ViewUtils.setVisibility(infoLayout, View.INVISIBLE);
      // The cache state drives the controls. With 2, the download control and count text are
      // hidden. With 0, the control shows with no text. Any other value also shows the "Stopped,
      // Continue Saving" text in both status strips.
      int state = VideoCacheManager.getCacheState(article.getVideoCacheId());
      pgcViews.countView.setTextColor(0xFF3897F0);
      pgcStatusTipBelowImage.setTextColor(0xFF3897F0);
      ViewUtils.setVisibility(pgcViews.clickArea, View.INVISIBLE);
      ViewUtils.setVisibility(pgcMoreActionBelowImage, View.GONE);
      if (state == 2) {
        ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
        ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
        ViewUtils.setVisibility(pgcViews.countView, View.INVISIBLE);
      } else {
        ViewUtils.setVisibility(downloadStatusView, View.VISIBLE);
        downloadStatusView.hideAll();
        // The click listener starts a save only while the control's progress is 0 or less.
        downloadStatusView.setOnClickListener(downloadClickListener);
        ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
        if (state == 0) {
          ViewUtils.setVisibility(pgcViews.countView, View.INVISIBLE);
          ViewUtils.setVisibility(pgcStatusTipBelowImage, View.GONE);
        } else {
          ViewUtils.setVisibility(pgcViews.countView, View.VISIBLE);
          pgcViews.countView.setText("Stopped, Continue Saving");
          ViewUtils.setVisibility(pgcStatusTipBelowImage, View.VISIBLE);
          pgcStatusTipBelowImage.setText("Stopped, Continue Saving");
        }
      }
    } else {
      // In plain mode both status views are hidden and the original info row stays visible.
      ViewUtils.setVisibility(pgcViews.root, View.INVISIBLE);
      ViewUtils.setVisibility(pgcLayoutBelowImage, View.GONE);
      ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
      ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
      ViewUtils.setVisibility(infoLayout, View.VISIBLE);
    }

    if (titleView != null) {
      // The title is bound here; the alternate info row stays hidden until the height check
      // decides it is needed.
      bindSource(titleView);
      ViewUtils.setVisibility(infoViews.layout, View.GONE);
      // Removing before adding leaves a single pending listener when the card is rebound before it
      // draws; the listener also removes itself after one pass.
      titleView.getViewTreeObserver().removeOnPreDrawListener(titlePreDrawListener);
      titleView.getViewTreeObserver().addOnPreDrawListener(titlePreDrawListener);
    }
    // Only the plain mode reaches this binding, since the other modes leave infoLayout INVISIBLE.
    if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
      bindActionIcon(commentIcon, commentCountView);
      bindSubscribeState(followedStatusView, dotView, article);
      // The author name wins over the source; an empty mAuthorName falls back to mSource.
      bindTextOrHide(sourceView, !StringUtils.isEmpty(article.mAuthorName) ? article.mAuthorName : article.mSource);
      bindArticleTag(tagView);
    }
  }

  @Override
  protected void onBindFooter() {
    // leftPadding is used as the picture width and rightPadding as its height. The layout params
    // are only rewritten when they differ, so a repeated bind with the same size does not request
    // a new layout. The upload status text height follows the new picture height.
    ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
    if (layoutParams.width != leftPadding ||
        layoutParams.height != rightPadding) {
      layoutParams.width = leftPadding;
      layoutParams.height = rightPadding;
      picView.setLayoutParams(layoutParams);
      if (uploadStatusView != null) {
        uploadStatusView.setTextHeight(rightPadding);
      }
    }
    // Falls back to the first image of mImageInfoList when there is no middle image; with neither,
    // imageInfo stays null and this bind stores no new image info on picView.
    ImageInfo imageInfo = article.mMiddleImage;
    if (imageInfo == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
      imageInfo = article.mImageInfoList.get(0);
    }
    // Overlay priority: the center cover icon first, then the video duration, then the label text,
    // otherwise no overlay.
    if (article.hasCenterCoverIcon()) {
      ViewUtils.setVisibility(videoTimeLayout, View.GONE);
      ViewUtils.setVisibility(centerCoverIcon, View.VISIBLE);
      centerCoverIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      VideoIconHelper.setCoverIcon(centerCoverIcon);
      // The cover icon is drawn at 70% scale inside its view.
      centerCoverIcon.setScaleX(0.7f);
      centerCoverIcon.setScaleY(0.7f);
    } else if (article.isVideo()) {
      ViewUtils.setVisibility(centerCoverIcon, View.GONE);
      // A duration of 0 or less hides the badge and clears its text, so a reused view shows no
      // stale time.
      if (article.mVideo.duration > 0) {
        ViewUtils.setVisibility(videoTimeLayout, View.VISIBLE);
        ViewUtils.setVisibility(videoTimeText, View.VISIBLE);
        videoTimeText.setText(FeedCardUtils.formatDuration(article.mVideo.duration));
      } else {
        ViewUtils.setVisibility(videoTimeLayout, View.GONE);
        ViewUtils.setVisibility(videoTimeText, View.GONE);
        videoTimeText.setText("");
      }
    } else if (article.hasLabel()
        && !StringUtils.isEmpty(item.labelText)) {
      // A label reuses the duration badge to show item.labelText, but only when hasLabel is true
      // and the text is non-empty.
      ViewUtils.setVisibility(videoTimeLayout, View.VISIBLE);
      ViewUtils.setVisibility(videoTimeText, View.VISIBLE);
      ViewUtils.setVisibility(centerCoverIcon, View.GONE);
      videoTimeText.setText(item.labelText);
    } else {
      ViewUtils.setVisibility(videoTimeLayout, View.GONE);
      ViewUtils.setVisibility(centerCoverIcon, View.GONE);
    }
    // loadPicture reads this image info back from picView through FeedCardUtils.getImageInfo.
    if (imageInfo != null) {
      FeedCardUtils.bindImageInfo(picView, imageInfo);
    }
    loadPicture();
  }

  /**
   * Looks up the alternate info row once and caches its child views in infoViews, then shows the
   * row and lets FeedInfoLayoutView bind from this card. The view under the stub id must be a
   * FeedInfoLayoutView, or the cast throws ClassCastException.
   */
  protected void bindFeedInfoLayout() {
    if (infoViews.layout == null) {
      infoViews.layout = viewHolder.itemView.findViewById(R.id.feed_right_image_info_layout_stub);
      FeedInfoLayoutView feedInfoLayoutView = (FeedInfoLayoutView) infoViews.layout;
      infoViews.commentIcon = feedInfoLayoutView.commentIcon;
      infoViews.commentCountView = feedInfoLayoutView.commentCount;
      infoViews.timeView = feedInfoLayoutView.timeText;
      infoViews.sourceView = feedInfoLayoutView.sourceText;
      infoViews.popIcon = feedInfoLayoutView.popIcon;
      infoViews.hintView = feedInfoLayoutView.deletedText;
      infoViews.tagView = feedInfoLayoutView.articleTagView;
      infoViews.followedStatusView = feedInfoLayoutView.followedStatus;
      infoViews.dotView = feedInfoLayoutView.dotView;
    }
    ViewUtils.setVisibility(infoViews.layout, View.VISIBLE);
    ((FeedInfoLayoutView) infoViews.layout).bindData(this);
  }

  /**
   * When the profile change needs a relayout, the height check reruns after the next global
   * layout. Removing first keeps a single registration, and the listener removes itself when it
   * fires.
   */
  @Override
  public void onProfileUpdated(MineState mineState) {
    super.onProfileUpdated(mineState);
    if (mineState.needsRelayout()) {
      titleView.getViewTreeObserver().removeGlobalOnLayoutListener(titleLayoutListener);
      titleView.getViewTreeObserver().addOnGlobalLayoutListener(titleLayoutListener);
    }
  }

  /**
   * titleLayout doubles as the guard, so the lookups run only on a card that has not bound yet.
   */
  private void initTitleViews() {
    if (titleLayout == null) {
      titleLayout = viewHolder.itemView.findViewById(R.id.right_title_layout_stub);
      picWrapper = titleLayout.findViewById(R.id.right_pic_wrapper);
      titleView = titleLayout.findViewById(R.id.right_title);
      picView = titleLayout.findViewById(R.id.right_pic);
      videoTimeLayout = titleLayout.findViewById(R.id.right_video_time_layout);
      videoTimeText = titleLayout.findViewById(R.id.right_video_time_txt);
      centerCoverIcon = titleLayout.findViewById(R.id.center_cover_icon);
      uploadStatusView = titleLayout.findViewById(R.id.pgc_upload_status_layout);
      downloadStatusView = titleLayout.findViewById(R.id.pgc_download_status_layout);
    }
  }

  /**
   * infoLayout guards the lookups the same way initTitleViews does, so they run once per card.
   */
  protected void initInfoViews() {
    if (infoLayout == null) {
      infoLayout = viewHolder.itemView.findViewById(R.id.right_info_layout_stub);
      commentIcon = infoLayout.findViewById(R.id.right_comment_icon);
      commentCountView = infoLayout.findViewById(R.id.right_comment_count);
      followedStatusView = infoLayout.findViewById(R.id.right_followed_status);
      dotView = infoLayout.findViewById(R.id.right_dot);
      sourceView = infoLayout.findViewById(R.id.right_source);
      tagView = infoLayout.findViewById(R.id.right_tag);
      popIcon = infoLayout.findViewById(R.id.right_popicon);
    }
  }

  /**
   * Each ViewStub can be inflated only once. After inflating, the stub id no longer resolves in
   * the hierarchy, so the null checks on root and pgcLayoutBelowImage prevent a second lookup and
   * inflate.
   */
  @Override
  protected void initPgcViews() {
    if (pgcViews.root == null) {
      ViewStub viewStub = (ViewStub) viewHolder.itemView.findViewById(R.id.feed_info_pgc_process_layout_stub);
      pgcViews.root = viewStub.inflate();

      pgcViews.countView = pgcViews.root.findViewById(R.id.pgc_status_tip);
      pgcViews.clickArea = pgcViews.root.findViewById(R.id.pgc_more_action);
      pgcViews.iconView = pgcViews.root.findViewById(R.id.pgc_reject_icon);
    }
    if (pgcLayoutBelowImage == null) {
      ViewStub viewStub = (ViewStub) viewHolder.itemView.findViewById(R.id.feed_info_pgc_process_layout_stub_below_img);
      pgcLayoutBelowImage = viewStub.inflate();
      pgcStatusTipBelowImage = pgcLayoutBelowImage.findViewById(R.id.pgc_status_tip);
      pgcMoreActionBelowImage = pgcLayoutBelowImage.findViewById(R.id.pgc_more_action);
      pgcRejectIconBelowImage = pgcLayoutBelowImage.findViewById(R.id.pgc_reject_icon);
      // The strip below the picture starts GONE; adjustLayoutByHeight shows it when the text
      // overflows.
      pgcLayoutBelowImage.setVisibility(View.GONE);
    }
  }

  /**
   * Runs from the layout listeners once views have measured heights. It returns false only in the
   * own-post overflow case, which makes the pre-draw listener cancel that frame so the moved views
   * can draw in a following pass. Every other path returns true.
   */
  private boolean adjustLayoutByHeight() {
    int titleHeight = titleView.getHeight();
    int contentHeight = infoLayout.getHeight();
    int imageHeight = picWrapper.getHeight();
    // Example: a 120px title plus a 40px info row against a 150px picture wrapper gives 160 > 150,
    // so this branch runs.
    if (titleHeight + contentHeight > imageHeight) {
      // title and info row don't fit beside the picture, so the info moves below it
      if (isMyPost) {
        // Own-post overflow: the strip beside the title is hidden and the one below the picture is
        // shown, then this frame is skipped.
        if (myPostsInfo == null) {
          myPostsInfo = new MyPostItemHolder(item,
              pgcViews.countView, pgcStatusTipBelowImage,
              pgcViews.iconView, pgcRejectIconBelowImage,
              pgcViews.clickArea, pgcMoreActionBelowImage, uploadStatusView);
        }
        myPostsInfo.bind(article, item);
        myPostsInfo.onTaskChanged(article.ugcUploadTask);
        ViewUtils.setVisibility(pgcViews.root, View.GONE);
        ViewUtils.setVisibility(pgcLayoutBelowImage, View.VISIBLE);
        ViewUtils.setVisibility(uploadStatusView, article.isLocalPgc || (article.isPgc && !article.isPgcCanPlay) ? View.VISIBLE : View.INVISIBLE);
        infoLayout.setVisibility(View.INVISIBLE);
        return false;
      }
      // Plain items fall back to the alternate FeedInfoLayoutView row with time, count, deleted
      // hint, follow state and tag; the source here is mSource only, without the author-name
      // fallback used in onBindExtras.
      if (!FeatureFlags.videoSaveEnabled || !article.isVideo() || article.isExternalVideo() || !FavorHelper.isSaveEnabled(feedCallback)) {
        ViewUtils.setVisibility(infoLayout, View.INVISIBLE);
        bindFeedInfoLayout();
        ViewUtils.setVisibility(infoViews.layout, View.VISIBLE);
        if (infoViews.popIcon != null) {
          infoViews.popIcon.setOnClickListener(actionClickListener);
          FeedCardUtils.bindImageInfo(infoViews.popIcon, imageInfo);
        }
        FeedCardUtils.bindTime(infoViews.timeView, displayInfo.format(context, item.article.mDisplayTime));
        bindActionIcon(infoViews.commentIcon, infoViews.commentCountView);
        bindTextOrHide(infoViews.sourceView, article.mSource);
        bindDeletedHint(infoViews.hintView);
        bindSubscribeState(infoViews.followedStatusView, infoViews.dotView, article);
        if (infoViews.layout instanceof FeedInfoLayoutView) {
          FeedInfoLayoutView infoLayoutView = (FeedInfoLayoutView) infoViews.layout;
          infoLayoutView.bindArticleTag(item);
        }
        return true;
      }
      // Save-mode overflow uses the same cache-state rule as onBindExtras, but writes to the strip
      // below the picture. count becomes 1 only for state 2, which hides the download control
      // (after showIcon is called on it). Other states show the control reset by hideAll.
      int state = VideoCacheManager.getCacheState(article.getVideoCacheId());
      pgcViews.countView.setTextColor(0xFF3897F0);
      pgcStatusTipBelowImage.setTextColor(0xFF3897F0);
      ViewUtils.setVisibility(pgcViews.clickArea, View.INVISIBLE);
      ViewUtils.setVisibility(pgcMoreActionBelowImage, View.GONE);
      int count = 0;
      if (state == 2) {
        count = 1;
      }
      ViewUtils.setVisibility(infoLayout, View.INVISIBLE);
      ViewUtils.setVisibility(infoViews.layout, View.GONE);
      ViewUtils.setVisibility(pgcViews.root, View.INVISIBLE);
      ViewUtils.setVisibility(pgcLayoutBelowImage, View.VISIBLE);
      // The tip text is visible only when the state is 1.
      ViewUtils.setVisibility(pgcStatusTipBelowImage, state == 1 ? View.VISIBLE : View.INVISIBLE);
      pgcStatusTipBelowImage.setText("Stopped, Continue Saving");
      ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
      ViewUtils.setVisibility(downloadStatusView, count != 0 ? View.INVISIBLE : View.VISIBLE);
      if (count != 0) {
        downloadStatusView.showIcon();
      } else {
        downloadStatusView.hideAll();
      }
    } else {
      // No overflow: own posts and save mode keep the strip beside the title, and plain items show
      // the original info row.
      if (isMyPost) {
        if (myPostsInfo == null) {
          myPostsInfo = new MyPostItemHolder(item,
              pgcViews.countView, pgcStatusTipBelowImage,
              pgcViews.iconView, pgcRejectIconBelowImage,
              pgcViews.clickArea, pgcMoreActionBelowImage, uploadStatusView);
        }
        myPostsInfo.bind(article, item);
        myPostsInfo.onTaskChanged(article.ugcUploadTask);
        ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
        ViewUtils.setVisibility(uploadStatusView, article.isLocalPgc || (article.isPgc && !article.isPgcCanPlay) ? View.VISIBLE : View.INVISIBLE);
        infoLayout.setVisibility(View.INVISIBLE);
      } else if (FeatureFlags.videoSaveEnabled && article.isVideo() && !article.isExternalVideo() && FavorHelper.isSaveEnabled(feedCallback)) {
        // Same cache-state handling as the overflow case, but written to pgcViews.countView beside
        // the title instead of the strip below the picture.
        int state = VideoCacheManager.getCacheState(article.getVideoCacheId());
        int count = 0;
        if (state == 2) {
          count = 1;
        }
        pgcViews.countView.setTextColor(0xFF3897F0);
        pgcStatusTipBelowImage.setTextColor(0xFF3897F0);
        ViewUtils.setVisibility(pgcViews.clickArea, View.INVISIBLE);
        ViewUtils.setVisibility(pgcMoreActionBelowImage, View.GONE);
        ViewUtils.setVisibility(infoLayout, View.INVISIBLE);
        ViewUtils.setVisibility(infoViews.layout, View.GONE);

        ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
        ViewUtils.setVisibility(pgcLayoutBelowImage, View.GONE);
        ViewUtils.setVisibility(pgcViews.countView, state == 1 ? View.VISIBLE : View.INVISIBLE);
        pgcViews.countView.setText("Stopped, Continue Saving");
        ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
        ViewUtils.setVisibility(downloadStatusView, count != 0 ? View.INVISIBLE : View.VISIBLE);
        if (count != 0) {
          downloadStatusView.showIcon();
        } else {
          downloadStatusView.hideAll();
        }
      } else {
        ViewUtils.setVisibility(pgcViews.root, View.INVISIBLE);
        ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
      }
      // The alternate info row is hidden in every non-overflow mode.
      ViewUtils.setVisibility(infoViews.layout, View.GONE);

    }
    return true;
  }

  /**
   * Loads the image info stored on picView, then clears picView's tag_image_info tag;
   * resetCoverImage clears the same tag.
   */
  private void loadPicture() {
    ImageInfo imageInfo = FeedCardUtils.getImageInfo(picView);
    if (imageInfo != null) {
      GlideImageLoader.loadImage(context, imageInfo, picView);
      picView.setTag(com.ss.android.media.R.id.tag_image_info, null);
    }
  }

  /**
   * The display setting picks the metric. With 0, the icon shows the comment count; with 1, a view
   * icon shows the view count for videos and the read count otherwise; with 2, it shows the like
   * count. Any other value, or an icon that is not an IconFontImageView, leaves the icon and count
   * unchanged.
   */
  private void bindActionIcon(View actionIcon, TextView commentCountView) {

    int value = DisplaySettings.getInstance().feedNewsInfoView.getValue();
    if (actionIcon instanceof IconFontImageView) {
      if (value == 0) {
        ((IconFontImageView) actionIcon).setImageViewIcSrc(R.style.FontIcon_FeedInfoComment);
        bindCountView(actionIcon, commentCountView, article.mCommentCount);
      } else if (value == 1) {
        ((IconFontImageView) actionIcon).setImageDrawable(IconDrawables.iconWithColorAndSize(context,
            com.ss.android.media.R.string.if_feed_view,
            com.ss.android.media.R.color.c3, 14));
        bindCountView(actionIcon, commentCountView, article.isVideo() ? article.mViewCount : article.mReadCount);
      } else if (value == 2) {
        ((IconFontImageView) actionIcon).setImageViewIcSrc(R.style.FontIcon_FeedInfoLike);
        bindCountView(actionIcon, commentCountView, article.mLikeCount);
      }
    }
  }

  /**
   * Hides the tag when any step from item to the tag text is null or the text is empty. Style 1
   * gets the blue background; any other style gets the white one.
   */
  private void bindArticleTag(TextView tagTxt) {
    if (tagTxt == null || item == null || item.article == null || item.article.mArticleTag == null
        || TextUtils.isEmpty(item.article.mArticleTag.text)) {
      ViewUtils.setVisibility(tagTxt, View.GONE);
      return;
    }
    ViewUtils.setVisibility(tagTxt, View.VISIBLE);
    Article.ArticleTag tag = item.article.mArticleTag;
    if (tag.style == 1) {
      tagTxt.setBackgroundResource(R.drawable.feed_item_tag_bg_blue);
      tagTxt.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c7));
    } else {
      tagTxt.setBackgroundResource(R.drawable.feed_item_tag_bg_white);
      tagTxt.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.color_97));
    }
    tagTxt.setText(tag.text);
  }

  /**
   * Updates for other videos are ignored by matching cache ids (TextUtils.equals treats two nulls
   * as equal). Progress from 0 to 99 shows the control and "Saving N%" in both strips; for
   * example, 42 gives "Saving 42%". Exactly 100 hides them, and a negative value or one above 100
   * changes nothing.
   */
  public void updateSavingProgress(String videoCacheId, int progress) {
    if (!TextUtils.equals(videoCacheId, article.getVideoCacheId())) {
      return;
    }

    if (progress >= 0 && progress < 100) {
      ViewUtils.setVisibility(downloadStatusView, View.VISIBLE);
      downloadStatusView.setProgress(progress);
      String text = "Saving " + progress + "%";
      ViewUtils.setVisibility(pgcViews.countView, View.VISIBLE);
      pgcViews.countView.setText(text);
      pgcViews.countView.setTextColor(0xFF3897F0);
      ViewUtils.setVisibility(pgcStatusTipBelowImage, View.VISIBLE);
      pgcStatusTipBelowImage.setText(text);
      pgcStatusTipBelowImage.setTextColor(0xFF3897F0);
    } else if (progress == 100) {
      ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
      ViewUtils.setVisibility(pgcViews.countView, View.INVISIBLE);
      ViewUtils.setVisibility(pgcStatusTipBelowImage, View.INVISIBLE);
    }
  }

  /**
   * Besides the base reset, drops the image info stored on picView; cards with pgc info also hide
   * the duration badge.
   */
  @Override
  protected void resetCoverImage() {
    super.resetCoverImage();
    if (picView != null) {
      picView.setTag(com.ss.android.media.R.id.tag_image_info, null);
      if (hasPgcInfo) {
        ViewUtils.setVisibility(videoTimeLayout, View.GONE);
      }
    }
  }

  /**
   * A one-shot global layout listener: it removes itself with the API 16 method where available
   * and the older name before that, then reruns the height check and ignores the result.
   */
  private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      } else {
        titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
      adjustLayoutByHeight();
    }
  };

  /**
   * A one-shot pre-draw listener whose return value comes from adjustLayoutByHeight, so false
   * cancels the current frame.
   */
  private ViewTreeObserver.OnPreDrawListener titlePreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
    @Override
    public boolean onPreDraw() {
      titleView.getViewTreeObserver().removeOnPreDrawListener(this);
      return adjustLayoutByHeight();
    }
  };

}
