/*
 * Renders a feed card with the title above a large image and a row of dig, bury, comment, more and
 * share actions, or a status area in place of the counters when isMyPost is set. onBindExtras
 * binds the title and the action row. onBindFooter sizes the image container, collapses very tall
 * images behind an expand button and starts a Glide load whose size callback scales the image
 * through a matrix. The expand button's tag carries the full width and height from onBindFooter to
 * the expand click, and the article's image expanded flag keeps an expanded image at full height
 * on later binds.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.viewholder.DetailActionsHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventKeys;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

public class TitleAboveVenusCell extends FeedItemCard {
    protected ViewGroup largeImageLayout;
    private View cellInfoStub;
    private TextView titleAbove;
    private TextView expandButton;
    /**
     * Holds the action row views, bound once from cellInfoStub by ensureCellInfoStub.
     */
    private DetailActionsHolder cellActions = new DetailActionsHolder();

    public TitleAboveVenusCell(ViewGroup parent, ArticleListAdapter listAdapter, Context context,
            FeedItemActionListener feedCallback, int viewType) {
        super(parent, listAdapter, context, feedCallback, viewType);
        // The title font style is set once at construction rather than on each bind.
        FeedCardUtils.applyFontStyle(mainViews.title,
                R.style.venus_feed_title_regular,
                R.style.venus_feed_title_medium);
    }

    @Override
    public void onBindExtras() {
        // The upper title view is looked up on first bind and reused afterwards.
        if (titleAbove == null) {
            titleAbove = mainViews.root.findViewById(R.id.title_thumb_above);
        }
        ViewUtils.setVisibility(mainViews.title, View.VISIBLE);
        ensureCellInfoStub();
        // With isMyPost set, the status views replace the action row; otherwise each counter and
        // checked state comes from the article, and the bury view is bound only when the layout
        // has one.
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(cellInfoStub, View.GONE);
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(cellInfoStub, View.VISIBLE);
            bindActionCount(cellActions.digView, article.mDiggCount);

            cellActions.digView.setChecked(article.mUserDigg, false);
            if (cellActions.buryView != null) {
                bindActionCount(cellActions.buryView, article.mBuryCount);
                cellActions.buryView.setChecked(article.mUserBury, false);
                cellActions.buryView.setOnClickListener(secondaryClickListener);
            }

            bindActionCount(cellActions.commentView, article.mCommentCount);
            cellActions.moreView.setOnClickListener(moreClickListener);
            cellActions.digView.setOnClickListener(secondaryClickListener);
            cellActions.commentView.setOnClickListener(headerClickListener);
        }

        // Both branches end by binding the title text into the upper title view and wiring the
        // share view, so share is set up in either mode.
        bindSource(titleAbove);
        cellActions.shareView.setOnClickListener(coverClickListener);
    }

    @Override
    protected void bindActionCount(DetailActionItemView view, long count) {
        // Passes false as the third argument for every action view of this card.
        bindActionCount(view, count, false);
    }

    private void ensureCellInfoStub() {
        // The action views are looked up and bound once; cellActions keeps the references across
        // binds.
        if (cellInfoStub == null) {
            cellInfoStub = mainViews.root.findViewById(R.id.cell_info_stub);
            cellActions.bindViews(cellInfoStub);
        }
    }

    @Override
    protected void onBindFooter() {
        // Looks up the image layout, cover, expand button and video container on first use, so
        // expandButton is set before its listener is attached.
        releasePreRollAd();
        ViewUtils.setVisibility(largeImageLayout, View.VISIBLE);
        expandButton.setOnClickListener(expandClickListener);

        largeImageLayout.setClickable(false);

        // Give the video container a fresh view id, kept as the layout's tag.
        int newId = ViewUtils.generateViewId();
        largeImageLayout.setTag(newId);
        videoViews.videoContainer.setId(newId);

        // Example: topPadding 1080 and horizontalPadding 48 → width 984.
        int rootWidth = topPadding - horizontalPadding * 2;
        int largeHeight = CellStyleHelper.getLargeImageHeight(article, rootWidth,
                bottomPadding);
        // Clearing the drawable before the new load keeps a recycled view from showing the
        // previous image while loading.
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, article.mLargeImage);
        // The expand click reads index 1 of this array as the full height.
        expandButton.setTag(R.id.large_image_expand, new Integer[]{rootWidth, largeHeight});

        float toolbarHeight =
                context.getResources().getDimension(com.ss.android.media.R.dimen.title_bar_height);
        float statusBarHeight = ViewUtils.getStatusBarHeight(context);
        float bottomTabHeight = context.getResources().getDimension(R.dimen.bottom_tab_height);
        // Screen height minus status bar, toolbar and bottom tab, for example 2000 - (60 + 144) -
        // 150 = 1646px.
        int availableHeight = ViewUtils.getScreenHeight(context)
                - (int) (statusBarHeight + toolbarHeight) - (int) bottomTabHeight;

        int displayHeight;
        // An image taller than 1.3 times the available height that is not yet expanded is cut to
        // six sevenths of it: with 1646px available, a 2500px image exceeds 2139.8 and shows 1646
        // * 6 / 7 = 1410px tall, with the expand button visible and MATRIX scaling so the image
        // keeps its top edge; otherwise it shows at full height, centre-cropped.
        if (largeHeight > availableHeight * 1.3f && !article.mLargeImage.mIsExpanded) {
            displayHeight = availableHeight * 6 / 7;
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setClickable(true);

            videoViews.coverImage.setScaleType(ImageView.ScaleType.MATRIX);
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, displayHeight);
        } else {
            expandButton.setVisibility(View.INVISIBLE);
            expandButton.setClickable(false);

            videoViews.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, largeHeight);
            displayHeight = largeHeight;
        }

        // Records on the cover view the height actually shown.
        videoViews.coverImage.setTag(R.id.large_image_expand, displayHeight);
        // The load always requests the full height, even when the view is collapsed.
        loadLargeImage(rootWidth, largeHeight);
    }

    private void loadLargeImage(int width, int largeHeight) {
        GlideImageLoader.load(context,
                ImageInfoConverter.convert(FeedCardUtils.getImageInfo(videoViews.coverImage)),
                videoViews.coverImage,
                FeedLayoutIds.simpleImageHolderDrawable(),
                new GlideImageLoader.GlideLoadCallback() {
                    @Override
                    public void onSizeReady(int sizeX, int sizeY) {
                        // Once the source size is known, the image is scaled to the card width;
                        // the matrix only takes effect in MATRIX mode.
                        applyImageScale(sizeX, width, largeHeight);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                }, width, largeHeight, false);
    }

    /**
     * Looks up the image views only while largeImageLayout is still null, so the lookups run once
     * per cell.
     */
    protected void releasePreRollAd() {
        if (largeImageLayout == null) {
            largeImageLayout = mainViews.root.findViewById(R.id.large_thumbnail_layout);
            videoViews.coverImage = largeImageLayout.findViewById(R.id.large_image);
            expandButton = largeImageLayout.findViewById(R.id.large_image_expand);
            videoViews.videoContainer = largeImageLayout.findViewById(com.ss.android.media.R.id.fragment_container);
        }
    }

    @Override
    protected void setCoverVisible(boolean visible) {
        // A hidden cover is INVISIBLE, so the image keeps its space in the layout.
        ViewUtils.setVisibility(largeImageLayout, visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void applyImageScale(int width, int rootWidth, int largeHeight) {
        // Uniform scale from source width to card width, for example card width 984 and source
        // width 492 give 2.0 on both axes.
        float scale = rootWidth * 1f / width;
        if (videoViews.coverImage != null) {
            Matrix matrix = videoViews.coverImage.getImageMatrix();
            matrix.setScale(scale, scale);
            videoViews.coverImage.setImageMatrix(matrix);
        }
    }

    private final View.OnClickListener expandClickListener =
            new ThrottledClickListener(600L) {
                @Override
                public void onThrottledClick(View view) {
                    // Expanding sets the flag on the article, restores the full height saved in
                    // the button tag, hides the button, then reports a view-full-post event with
                    // the article's event parameters.
                    if (view == expandButton) {
                        article.mLargeImage.mIsExpanded = true;
                        Integer[] largeView =
                                (Integer[]) expandButton.getTag(R.id.large_image_expand);
                        ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, largeView[1]);
                        expandButton.setVisibility(View.INVISIBLE);
                        expandButton.setClickable(false);
                        ArticleEvents.ViewFullPostClickEvent event =
                                new ArticleEvents.ViewFullPostClickEvent();
                        event.combineEvent(article.getEventParams(), feedCallback.getEventLogger());
                        EventReporter.report(context, event);
                    }
                }
            };

    @Override
    protected void onCoverClick(View view) {
        feedCallback.onItemReport(item, view, EventKeys.ShareTargets.VIDEO_LIST);
    }

    @Override
    protected void onHeaderClick(View view) {
        // Only the comment view is handled; it records comment_icon as the entry position before
        // calling the callback.
        if (view == cellActions.commentView) {
            feedCallback.getEventParamHelper().put("detail_content_enter_position", "comment_icon");
            feedCallback.onItemLikeChanged(item, view, false);
        }
    }

    @Override
    protected void onSecondaryClick(View view) {
        // Dig and bury both go to canSwipeItem, and the fifth argument is true only for the dig
        // view.
        if (view == cellActions.digView || view == cellActions.buryView) {
            feedCallback.canSwipeItem(this, item, cellActions.digView, cellActions.buryView,
                    view == cellActions.digView, false);
        }
    }

    @Override
    public boolean canShowDetail(CellRef cellRef) {
        // Only display style 11 asks the callback; every other style returns false.
        if (displayStyle == 11) {
            return feedCallback.canSwipeItem(this, cellRef, cellActions.digView,
                    cellActions.buryView, true, true);
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.opt_feed_item_thumbnails_title_above_venus;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.opt_feed_item_article_right_image_new_venus;
    }
}
