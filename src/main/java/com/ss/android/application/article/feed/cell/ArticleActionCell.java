/*
 * Builds a feed card with a title and its source, a row of action buttons and a large cover image.
 * onBindExtras finds the cell info stub once. It then either shows pgcViews and the reject dialog
 * for the user's own post, or binds the like, comment and share counts and their listeners.
 * onBindFooter gives the video container a fresh id, works out the image size from the padding and
 * loads the cover. The overridden click hooks forward to feedCallback, and canShowDetail delegates
 * only when displayStyle is 6.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.viewholder.DetailActionsHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

public class ArticleActionCell extends FeedItemCard {

    /**
     * Found once from the cell root by ensureCellInfoStub. It is hidden for the user's own posts
     * and shown for everyone else's.
     */
    public View cellInfoStub;
    /**
     * Changed only when non-null. bindArticle hides it for items already shown and shows it
     * otherwise.
     */
    public View galleryInfoLayout;

    /**
     * Holds the like, comment, share and more views inside cellInfoStub. Its views can be used
     * only after ensureCellInfoStub has bound them.
     */
    private DetailActionsHolder actionsHolder = new DetailActionsHolder();

    public ArticleActionCell(ViewGroup container, ArticleListAdapter adapter, Context context,
                             FeedItemActionListener feedItemCallback, int displayStyle) {
        super(container, adapter, context, feedItemCallback, displayStyle);
        FeedCardUtils.applyFontStyle(mainViews.title, R.style.venus_feed_title_regular,
                R.style.venus_feed_title_medium);
    }

    @Override
    protected void bindArticle() {
        super.bindArticle();
        if (galleryInfoLayout != null) {
            galleryInfoLayout.setVisibility(item.isShown ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBindExtras() {
        ViewUtils.setVisibility(mainViews.title, View.VISIBLE);
        bindSource(mainViews.title);
        // Must run before both branches, because the action bindings and the share listener below
        // read views from actionsHolder.
        ensureCellInfoStub();

        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(cellInfoStub, View.GONE);
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(cellInfoStub, View.VISIBLE);
            bindActionCount(actionsHolder.digView, article.mDiggCount);
            bindActionButtons();
        }
        // Set in both branches, so the share view gets coverClickListener even when the stub is
        // hidden for the user's own post.
        actionsHolder.shareView.setOnClickListener(coverClickListener);
    }

    /**
     * Finds the stub and binds the holder only on the first call. Later binds of a recycled holder
     * reuse the same views.
     */
    private void ensureCellInfoStub() {
        if (cellInfoStub == null) {
            cellInfoStub = mainViews.root.findViewById(R.id.cell_info_stub);
            actionsHolder.bindViews(cellInfoStub);
        }
    }

    private void bindActionButtons() {
        // Like button
        actionsHolder.digView.setDigged(article.mUserDigg, false);
        actionsHolder.digView.setOnClickListener(secondaryClickListener);

        // Comment button
        bindActionCount(actionsHolder.commentView, article.mCommentCount);
        actionsHolder.moreView.setOnClickListener(moreClickListener);
        actionsHolder.commentView.setOnClickListener(headerClickListener);

        // The share count is bound only when this app-wide setting is on. Otherwise this method
        // leaves the share view's count unchanged.
        if (AppData.getInstance().isShowVideoShareCount()) {
            // Share button
            bindActionCount(actionsHolder.shareView, article.mShareCount);
        }
    }

    @Override
    protected void onBindFooter() {
        initLargeImageViews();
        ViewUtils.setVisibility(videoViews.container, View.VISIBLE);
        videoViews.container.setClickable(false);
        // The generated id is used as both the tag and the view id, so each bound container
        // carries an id of its own.
        int rootLayoutId = ViewUtils.generateViewId();
        videoViews.container.setTag(rootLayoutId);
        videoViews.container.setId(rootLayoutId);

        // Image width inside the side padding. For example, topPadding 1080 with padding 48 gives
        // 1080 - 96 = 984.
        int width = topPadding - horizontalPadding * 2;
        int largeHeight = CellStyleHelper.getLargeImageHeight(article, width, bottomPadding);
        int coverHeight = CellStyleHelper.getVideoHeight(article, width);

        if (hasPgcInfo) {
            initVideoCoverViews();
            // With pgc info the image spans the full screen width, and largeHeight is worked out
            // again for that width. coverHeight keeps the padded width from above.
            width = ViewUtils.getScreenWidth(context);
            largeHeight = CellStyleHelper.getLargeImageHeight(article, width, bottomPadding);
            setCoverVisible(true);
            videoViews.bindArticle(article);

            if (FeedCardUtils.canPlayVideo(article, item)) {
                videoViews.coverImage.setOnClickListener(clickListener);
                videoViews.coverImage.setClickable(true);
                clickListener.attachTo(videoViews.coverImage);
            } else {
                videoViews.coverImage.setOnClickListener(null);
                videoViews.coverImage.setClickable(false);
            }

        } else {
            setCoverVisible(false);
        }

        ImageInfo info = article.mLargeImage;
        // Clears the previous drawable first, so a recycled view shows nothing until the new cover
        // loads.
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, info);
        // The video cover height is used only when there is pgc info and the video reports a valid
        // size. For example, a cell without pgc info always takes largeHeight.
        if (hasPgcInfo && article.mVideo.isSizeValid()) {
            ViewUtils.setViewLayout(videoViews.coverImage, ViewUtils.KEEP, coverHeight);
            loadCoverImage(width, coverHeight);
        } else {
            ViewUtils.setViewLayout(videoViews.coverImage, ViewUtils.KEEP, largeHeight);
            loadCoverImage(width, largeHeight);
        }
    }

    /**
     * Always passes false as the third argument, whichever action view is being bound.
     */
    @Override
    protected void bindActionCount(DetailActionItemView actionView, long actionCount) {
        bindActionCount(actionView, actionCount, false);
    }

    @Override
    protected void onCoverClick(View view) {
        // Reports the item to feedCallback with the GIF list share target and the clicked view.
        feedCallback.onItemReport(item, view, EventHelper.ShareTargets.GIF_LIST);
    }

    @Override
    protected void onHeaderClick(View view) {
        // Reacts only to the comment view. It records "comment_icon" as the enter position before
        // calling onItemLikeChanged with false.
        if (view == actionsHolder.commentView) {
            feedCallback.getEventParamHelper().putString("detail_content_enter_position",
                    "comment_icon");
            feedCallback.onItemLikeChanged(item, view, false);
        }
    }

    @Override
    protected void onSecondaryClick(View view) {
        // Always passes the like view. The flag tells whether the click actually came from it.
        feedCallback.canSwipeItem(this, item, actionsHolder.digView, null,
                view == actionsHolder.digView, false);
    }

    @Override
    public boolean canShowDetail(CellRef cellRef) {
        // Only display style 6 asks feedCallback, with both flags true. Every other style returns
        // false.
        if (displayStyle == 6) {
            return feedCallback.canSwipeItem(this, cellRef, actionsHolder.digView, null, true, true);
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.opt_feed_item_gif_large_venus;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.opt_feed_item_article_right_image_new_venus;
    }
}
