/*
 * Binds one feed card that shows a source line above a large image, with digg, bury, comment and
 * share actions below it. The image area and the action row are inflated from view stubs on first
 * bind. onBindExtras fills either the own-post views or the action row from the article counts,
 * and onBindFooter sizes and loads the large image. An image much taller than the space between
 * the title bar and the bottom tabs is shown cut short and top-aligned through a width-based scale
 * matrix. Tapping the expand button grows it to full height, records the expanded state on the
 * article and reports an event. Digg and bury clicks go through secondaryClickListener, comment
 * through headerClickListener and share through moreClickListener, and each handler tells views
 * apart by identity.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class ThumbnailsViewHolder extends FeedItemCard {
    public TextView titleAbove;

    public View infoLayout;
    public DetailActionItemView digg;
    public DetailActionItemView bury;
    public DetailActionItemView comment;
    public View shareWrapper;
    public ImageView shareIcon;
    public TextView shareCount;
    protected ViewGroup largeImageLayout;

    public TextView expandButton;

    public ThumbnailsViewHolder(ViewGroup parent, ArticleListAdapter listAdapter, Context context, FeedItemActionListener feedCallback, int listPos) {
        super(parent, listAdapter, context, feedCallback, listPos);
    }

    @Override
    public void onBindExtras() {
        // The title view is looked up once and kept across rebinds of this holder.
        if (titleAbove == null) {
            titleAbove = (TextView) mainViews.root.findViewById(R.id.title_thumb_above);
        }

        ViewUtils.setViewVisibility(mainViews.contents, View.VISIBLE);

        ensureInfoLayout();

        // Own posts show the pgc views instead of the action row, so the counts and listeners
        // below are bound only for other posts.
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setViewVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setViewVisibility(infoLayout, View.GONE);

            showRejectDialog();
        } else {
            ViewUtils.setViewVisibility(pgcViews.root, View.GONE);
            ViewUtils.setViewVisibility(infoLayout, View.VISIBLE);

            bindActionCount(digg, article.mDiggCount);
            digg.setActionSelected(article.mUserDigg, false);

            ViewUtils.setViewVisibility(shareIcon, View.GONE);

            // Bury is bound only when the inflated info layout holds a view with that id;
            // findViewById leaves the field null otherwise.
            if (bury != null) {
                bindActionCount(bury, article.mBuryCount);
                bury.setActionSelected(article.mUserBury, false);
                bury.setOnClickListener(this.secondaryClickListener);
            }

            ViewUtils.setViewVisibility(shareCount, View.GONE);

            bindActionCount(comment, article.mCommentCount);
            shareWrapper.setOnClickListener(moreClickListener);
            digg.setOnClickListener(secondaryClickListener);
            comment.setOnClickListener(headerClickListener);
        }

        bindSource(titleAbove);
    }

    @Override
    protected void onBindFooter() {
        // This call only inflates the large-image stub on first use and caches its cover image,
        // expand button and video container, which the rest of this method needs.
        releasePreRollAd();
        ViewUtils.setViewVisibility(largeImageLayout, View.VISIBLE);
        expandButton.setOnClickListener(expandClickListener);
        largeImageLayout.setClickable(false);

        // A fresh id is generated on each bind and set both as the image layout's tag and as the
        // video container's id, linking the two views under one value.
        int viewId = ViewUtils.generateViewId();
        largeImageLayout.setTag(viewId);
        videoViews.videoContainer.setId(viewId);

        // For example, topPadding 1080 with horizontalPadding 24 gives w = 1080 - 48 = 1032.
        int w = topPadding - horizontalPadding * 2;

        // h is the display height of the whole image at width w, computed from the article and
        // bottomPadding.
        int h = CellStyleHelper.getLargeImageHeight(article, w, bottomPadding);
        // Clearing the drawable first keeps a recycled holder from showing the previous item's
        // picture while the new one loads.
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, article.mLargeImage);
        // The full width and height are stored on the expand button so expandClickListener can
        // restore the full height later without recomputing it.
        expandButton.setTag(R.id.large_image_expand, new Integer[]{w, h});
        float offset = 0;

        // h1 is the status bar plus the title bar, h2 is the bottom tab bar, and h3 is the screen
        // height left between them; offset is zero, so it adds nothing.
        int h1 = (int) (ViewUtils.getStatusBarHeight(context) + context.getResources().getDimension(com.ss.android.media.R.dimen.title_bar_height) + offset);
        int h2  = (int) (offset + context.getResources().getDimension(R.dimen.bottom_tab_height));
        int h3 = ViewUtils.getScreenHeight(context) - h1 - h2;

        int realHeight = h;

        // Images much taller than the visible area are cut short until the expand button is tapped
        if (h > h3 * 1.3f &&  !article.mLargeImage.mIsExpanded) {
            // For example, with h3 = 1400 the cut applies above 1820, and an image with h = 2000
            // is shown 1400 * 6 / 7 = 1200 pixels tall. MATRIX lets scaleImage draw the image from
            // the top-left and crop the bottom instead of centre-cropping.
            realHeight = h3 * 6 / 7;
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setClickable(true);
            videoViews.coverImage.setScaleType(ImageView.ScaleType.MATRIX);
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, realHeight);
        } else {
            // Short or already-expanded images get the full height h, and the expand button is
            // hidden but still takes its space.
            expandButton.setVisibility(View.INVISIBLE);
            expandButton.setClickable(false);
            videoViews.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, h);
        }

        videoViews.coverImage.setTag(R.id.large_image_expand, realHeight);
        // The image is requested at the full height h even when the view shows only realHeight, so
        // the expand listener only has to resize the view.
        loadLargeImage(w, h);

    }

    /**
     * The image info comes from the cover view through FeedCardUtils. Once the bitmap arrives, its
     * loaded width drives scaleImage, and a failed load does nothing here.
     */
    private void loadLargeImage(final int realWidth, final int realHeight) {
        ImageInfo imageInfo = FeedCardUtils.getImageInfo(videoViews.coverImage);
        GlideImageLoader.loadImage(context, ImageInfoConverter.convert(imageInfo),
                videoViews.coverImage,
                FeedLayoutIds.simpleImageHolderDrawable(),
                new GlideImageLoader.GlideLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                    }

                    @Override
                    public void onImageLoaded(int w, int h) {
                        scaleImage(w, realWidth, realHeight);
                    }
                },
                realWidth, realHeight, false);
    }

    protected void releasePreRollAd() {
        if (largeImageLayout == null) {
            largeImageLayout = (ViewGroup) ((ViewStub) mainViews.root.findViewById(R.id.large_thumbnail_layout_stub)).inflate();
            videoViews.coverImage = (SSImageView) largeImageLayout.findViewById(R.id.large_image);
            expandButton = (TextView) largeImageLayout.findViewById(R.id.large_image_expand);
            videoViews.videoContainer = (ViewGroup) largeImageLayout.findViewById(com.ss.android.media.R.id.fragment_container);
        }
    }

    @Override
    protected void setCoverVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setViewVisibility(largeImageLayout, visibility);
    }

    /**
     * scale = realWidth / width, so a bitmap 516 pixels wide in a 1032-pixel cover gets scale 2.0
     * on both axes, which keeps its aspect ratio; only the width decides the scale.
     */
    private void scaleImage(int width, int realWidth, int realHeight) {
        // 计算缩放比例
        float scale = realWidth * 1.0f / width;

        // setScale replaces the whole matrix, so any earlier scale or translation on the view is
        // discarded.
        if (videoViews.coverImage != null) {
            Matrix matrix = videoViews.coverImage.getImageMatrix();
            matrix.setScale(scale, scale);
            videoViews.coverImage.setImageMatrix(matrix);
        }
    }

    /**
     * Clicks go through ThrottledClickListener with a 600 ms window.
     */
    private final View.OnClickListener expandClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(View v) {

            if (v == expandButton) {
                // The flag lives on the article's image info, so later binds of the same article
                // skip the cut. wh[1] is the full height that onBindFooter stored on the button.
                article.mLargeImage.mIsExpanded = true;
                Integer[] wh = (Integer[]) expandButton.getTag(R.id.large_image_expand);
                ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, wh[1]);
                expandButton.setVisibility(View.INVISIBLE);
                expandButton.setClickable(false);
                ArticleEvents.ViewFullPostClickEvent event = new ArticleEvents.ViewFullPostClickEvent();
                event.combineEvent(article.getEventParams(), feedCallback.getEventLogger());
                EventReporter.report(context, event);
            }
        }
    };


    /**
     * Inflates the action row stub only on the first call and caches its views; later calls keep
     * the cached ones.
     */
    protected void ensureInfoLayout() {
        if (infoLayout == null) {
            infoLayout = ((ViewStub) mainViews.root.findViewById(R.id.even_thumbnails_info_layout_stub)).inflate();
            digg = (DetailActionItemView) infoLayout.findViewById(R.id.gif_dig_img);
            bury = (DetailActionItemView) infoLayout.findViewById(R.id.gif_bury_img);
            comment = (DetailActionItemView) infoLayout.findViewById(R.id.gif_comment_img);
            shareCount = (TextView) infoLayout.findViewById(R.id.gif_share_count);
            shareWrapper = infoLayout.findViewById(R.id.gif_share_wrapper);
        }
    }

    @Override
    protected void onCoverClick(View v) {
        // Cover taps are passed to the callback with the VIDEO_LIST share target.
        feedCallback.onItemReport(item, v, EventHelper.ShareTargets.VIDEO_LIST);
    }

    @Override
    protected void onHeaderClick(View v) {
        // Only the comment view acts here: it records comment_icon as the entry position in the
        // shared event parameters, then calls onItemLikeChanged with false.
        if (v == comment) {
            feedCallback.getEventParamHelper().put("detail_content_enter_position", "comment_icon");
            feedCallback.onItemLikeChanged(item, v, false);
        }
    }

    @Override
    protected void onSecondaryClick(View v) {
        if (v == digg || v == bury) {
            // The fifth argument is true for digg and false for bury, which lets the callback tell
            // which one was tapped.
            feedCallback.canSwipeItem(this, item, digg, bury, v == digg, false);
        }
    }

    @Override
    public boolean canShowDetail(CellRef cellRef) {
        // Returns false for any display style other than 11; for 11 the answer comes from
        // canSwipeItem with both flags true.
        return displayStyle == 11 ? feedCallback.canSwipeItem(this, cellRef, digg, bury, true, true) : false;
    }

    @Override
    protected int getLayoutResId() {
        // The regular layout and the ad layout from getAdLayoutResId are different resources.
        return R.layout.feed_item_thumbnails_title_above_new;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_item_thumbnails_title_above;
    }
}
