/*
 * Binds a GIF cell in the feed: a large cover image plus an info bar holding the dig, bury,
 * comment, share-count and more controls. The info bar is inflated from its ViewStub on first use.
 * onBindExtras then shows either the PGC views for the user's own post, or the info bar with
 * action counts and click listeners held in a DetailActionsHolder. onBindFooter sizes the cover
 * from the padding fields and the article, and makes it clickable only when FeedCardUtils allows
 * playback. Dig and bury clicks reach onSecondaryClick and the comment icon reaches onHeaderClick,
 * and both route through feedCallback.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.viewholder.DetailActionsHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.utils.ViewUtils;

public class GifFeedItem extends FeedItemCard {

    /**
     * Holds the info-bar views. Its fields stay null until inflateGifInfo runs, so anything that
     * reads them must come after that call.
     */
    private DetailActionsHolder actionsHolder = new DetailActionsHolder();

    public GifFeedItem(
            ViewGroup container, ArticleListAdapter adapter, Context context, FeedItemActionListener listener, int displayStyle) {
        super(container, adapter, context, listener, displayStyle);
    }

    /**
     * The inflated info bar. It stays null until inflateGifInfo runs and is then reused, because
     * the stub replaces itself on inflation and can be inflated only once.
     */
    private View gifInfoLayout;

    /**
     * Divider under the info bar, found during inflation. It is still null if bindArticle runs
     * before onBindExtras has inflated the bar, hence the null check in bindArticle.
     */
    private View bottomDivider;

    @Override
    protected void bindArticle() {
        super.bindArticle();
        if (bottomDivider != null) {
            // The divider is hidden when item.isShown is true and visible otherwise.
            bottomDivider.setVisibility(item.isShown ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBindExtras() {
        ViewUtils.setVisibility(mainViews.actionsView, View.VISIBLE);
        // onSecondaryClick acts only when the view matches the dig or bury view, so passing the
        // actions view has an effect only when it is one of those.
        onSecondaryClick(mainViews.actionsView);
        // Must run before the branches below, which read gifInfoLayout and the actionsHolder views
        // that it fills in.
        inflateGifInfo();
        bindSource(mainViews.title);
        // The user's own post shows the PGC views and the reject dialog in place of the info bar.
        // Other posts show the bar with live counts.
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(gifInfoLayout, View.GONE);
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(gifInfoLayout, View.VISIBLE);
            bindActionCount(actionsHolder.digView, article.mDiggCount);
            releasePreRollAd();
        }
    }

    /**
     * Binds the info bar. Dig and bury get their selected state and counts from the article, and
     * their clicks go to secondaryClickListener. The comment view goes to headerClickListener, the
     * more view to moreClickListener, and the share count is bound last. Only the bury view is
     * null-checked; the dig, comment and more views are used directly.
     */
    private void releasePreRollAd() {
        actionsHolder.digView.setSelectedState(this.article.mUserDigg, false);
        actionsHolder.digView.setOnClickListener(secondaryClickListener);

        if (actionsHolder.buryView != null) {
            bindActionCount(actionsHolder.buryView, this.article.mBuryCount);
            actionsHolder.buryView.setSelectedState(this.article.mUserBury, false);
            actionsHolder.buryView.setOnClickListener(secondaryClickListener);
        }

        bindActionCount(actionsHolder.commentView, this.article.mCommentCount);

        actionsHolder.moreView.setOnClickListener(moreClickListener);

        actionsHolder.commentView.setOnClickListener(headerClickListener);
        bindShareCount();
    }


    /**
     * Inflates the stub once and caches its child views. Later calls skip this block because
     * gifInfoLayout is already set.
     */
    private void inflateGifInfo() {
        if (gifInfoLayout == null) {
            gifInfoLayout = ((ViewStub)mainViews.root.findViewById(R.id.gif_info_layout_stub)).inflate();
            actionsHolder.digView = gifInfoLayout.findViewById(R.id.gif_dig_img);
            actionsHolder.buryView = gifInfoLayout.findViewById(R.id.gif_bury_img);
            actionsHolder.commentView = gifInfoLayout.findViewById(R.id.gif_comment_img);
            actionsHolder.shareCountView = gifInfoLayout.findViewById(R.id.gif_share_count);
            actionsHolder.moreView = gifInfoLayout.findViewById(R.id.gif_share_wrapper);
            bottomDivider = gifInfoLayout.findViewById(R.id.gif_bottom_divider);
        }
    }


    /**
     * Shows and binds the share count only when AppData enables video share counts. Otherwise the
     * view is hidden and left unbound.
     */
    private void bindShareCount() {
        if (AppData.getInstance().isShowVideoShareCount()) {
            ViewUtils.setVisibility(actionsHolder.shareCountView, View.VISIBLE);
            bindCountView(null, actionsHolder.shareCountView, article.mShareCount);
        } else {
            ViewUtils.setVisibility(actionsHolder.shareCountView, View.GONE);
        }
    }

    @Override
    protected void onHeaderClick(View v) {
        if (v == actionsHolder.commentView) {
            feedCallback.getEventParamHelper().putParam("detail_content_enter_position", "comment_icon");
            feedCallback.onItemLikeChanged(item, v, false);
        }
    }

    @Override
    protected void onSecondaryClick(View v) {
        if (v == actionsHolder.digView || v == actionsHolder.buryView) {
            feedCallback.canSwipeItem(this, item, actionsHolder.digView, actionsHolder.buryView, v == actionsHolder.digView, false);
        }
    }

    @Override
    public boolean canShowDetail(CellRef cellRef) {
        if (displayStyle == 6) {
            return feedCallback.canSwipeItem(this, cellRef, actionsHolder.digView, actionsHolder.buryView, true, true);
        } else {
            return false;
        }
    }

    @Override
    protected void onBindFooter() {
        initLargeImageViews();
        ViewUtils.setVisibility(videoViews.container, View.VISIBLE);
        // The container itself takes no clicks. Only the cover image is made clickable below, and
        // only when playback is allowed.
        videoViews.container.setClickable(false);

        // A new id is generated on each bind and set both as the container's tag and as the video
        // container's id, so the two always agree.
        int videoId = ViewUtils.generateViewId();
        videoViews.container.setTag(videoId);
        videoViews.videoContainer.setId(videoId);

        // Width left after horizontalPadding is taken off both sides of topPadding, e.g. 1080 - 2 * 24 =
        // 1032.
        int maxWidth = topPadding - horizontalPadding * 2;

        int imageWidth = maxWidth;
        // Heights are first computed for the padded width. The PGC branch replaces imageWidth and
        // imageHeight, but videoHeight keeps its padded-width value.
        int imageHeight = CellStyleHelper.getLargeImageHeight(article, imageWidth, bottomPadding);
        int videoHeight = CellStyleHelper.getVideoHeight(article, imageWidth);
        if (hasPgcInfo) {
            //有PGC信息时图片按屏宽计算高度
            initVideoCoverViews();
            imageWidth = ViewUtils.getScreenWidth(context);
            imageHeight = CellStyleHelper.getLargeImageHeight(article, imageWidth, bottomPadding);
            setCoverVisible(true);
            // hideAll hides the overlay texts and switches the share icon to the GIF icon.
            videoViews.hideAll();

            if (FeedCardUtils.canPlayVideo(article, item)) {
                videoViews.coverImage.setOnClickListener(clickListener);
                videoViews.coverImage.setClickable(true);
                clickListener.attachTo(videoViews.coverImage);
            } else {
                // Clears both the listener and clickability, so a reused cover keeps neither from
                // an earlier bind.
                videoViews.coverImage.setOnClickListener(null);
                videoViews.coverImage.setClickable(false);
            }

        } else {
            setCoverVisible(false);
        }

        ImageInfo imageInfo = article.mLargeImage;

        // Clearing the drawable before tagging and loading keeps the previous picture from showing
        // in a reused view.
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, imageInfo);
        // Example: with PGC info on a 1080-wide screen and a video that asks for its own height,
        // the cover is sized to videoHeight but still loaded at width 1080.
        if (hasPgcInfo && article.mVideo.useVideoHeight()) {
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, videoHeight);
            loadCoverImage(imageWidth, videoHeight);
        } else {
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, imageHeight);
            loadCoverImage(imageWidth, imageHeight);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_item_gif_large_new;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_item_gif_large;
    }


}
