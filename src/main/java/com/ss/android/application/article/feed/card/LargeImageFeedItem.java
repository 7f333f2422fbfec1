/*
 * Binds a large-image article cell: a cover with an optional gallery label, plus an info bar
 * backed by FeedInfoLayoutView whose child views are mirrored into a FeedInfoHolder. onBindExtras
 * binds that bar first, then chooses between the PGC views for the user's own post and the tag bar
 * for everyone else. onBindFooter sizes the cover from the padding fields and the article, and
 * makes it clickable only when FeedCardUtils allows playback.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.view.FeedInfoLayoutView;
import com.ss.android.application.article.feed.viewholder.FeedInfoHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class LargeImageFeedItem extends FeedItemCard {

    public LargeImageFeedItem(
            ViewGroup container, ArticleListAdapter adapter, Context context, FeedItemActionListener listener, int displayStyle) {
        super(container, adapter, context, listener, displayStyle);
    }

    @Override
    public void onBindExtras() {
        releasePreRollAd();
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(tagViews.root, View.GONE);
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(tagViews.root, View.VISIBLE);
        }


        // The actions view is shown for both kinds of post, after the branch above.
        ViewUtils.setVisibility(mainViews.actionsView, View.VISIBLE);
        onSecondaryClick(mainViews.actionsView);
        bindSource(mainViews.title);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.feed_item_article_large_image_new;
    }

    /**
     * Creates the FeedInfoHolder if needed and fills it from the layout only once, when
     * tagViews.root is still null. Every bind then binds the layout to this card and to the item's
     * article tag. The view found by the stub id is cast directly to FeedInfoLayoutView, so that
     * id must resolve to that view type.
     */
    private void releasePreRollAd() {
        if (tagViews == null) {
            tagViews = new FeedInfoHolder();
        }

        if (tagViews.root == null) {
            tagViews.root = mainViews.root.findViewById(R.id.feed_large_image_info_layout_stub);
            final FeedInfoLayoutView layout = (FeedInfoLayoutView)tagViews.root;

            // The holder fields take layout fields with different names: dividerView gets
            // commentIcon, countView gets commentCount, and timeView gets dotView. Code that reads
            // tagViews gets these views.
            tagViews.dividerView = layout.commentIcon;
            tagViews.countView = layout.commentCount;
            tagViews.commentCountView = layout.timeText;
            tagViews.titleView = layout.sourceText;
            tagViews.imageView = layout.popIcon;
            tagViews.ellipsisView = layout.deletedText;
            tagViews.durationView= layout.articleTagView;
            tagViews.sourceView= layout.followedStatus;
            tagViews.timeView= layout.dotView;
        }

        // Shown on every bind. onBindExtras hides it again afterwards for the user's own post.
        ViewUtils.setVisibility(tagViews.root, View.VISIBLE);
        final FeedInfoLayoutView layout = (FeedInfoLayoutView)tagViews.root;
        layout.bindData(this);
        layout.bindArticleTag(item);
    }

    @Override
    protected void onBindFooter() {
        initLargeImageViews();
        videoViews.container.setVisibility(View.VISIBLE);
        videoViews.container.setClickable(false);

        int videoId = ViewUtils.generateViewId();
        videoViews.container.setTag(videoId);
        videoViews.videoContainer.setId(videoId);

        int maxWidth = topPadding - horizontalPadding * 2;

        int imageWidth = maxWidth;
        int imageHeight = CellStyleHelper.getLargeImageHeight(article, imageWidth, bottomPadding);
        int videoHeight = CellStyleHelper.getVideoHeight(article, imageWidth);
        // With PGC info, the image keeps the padded width, and videoViews.bindArticle sets the
        // overlay for either a GIF or a plain video.
        if (hasPgcInfo) {
            initVideoCoverViews();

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

        // The gallery label shows only for gallery-detail articles with a non-empty galleryMark.
        // Otherwise the text is also cleared, so a reused view shows no stale label.
        if (article.isGalleryDetail() && !StringUtils.isEmpty(item.galleryMark)) {
            ViewUtils.setVisibility(videoViews.titleView, View.VISIBLE);
            videoViews.titleView.setText(item.galleryMark);
        } else {
            ViewUtils.setVisibility(videoViews.titleView, View.GONE);
            videoViews.titleView.setText("");
        }

        ImageInfo imageInfo = article.mLargeImage;
        // Clearing the drawable before tagging and loading keeps the previous picture from showing
        // in a reused view.
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, imageInfo);
        // The video height applies only when hasPgcInfo is set and the video asks for its own
        // height. Otherwise the padded-width image height is used.
        if (hasPgcInfo && article.mVideo.useVideoHeight()) {
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, videoHeight);
            loadCoverImage(imageWidth, videoHeight);
        } else {
            ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, imageHeight);
            loadCoverImage(imageWidth, imageHeight);
        }
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_item_article_large_image;
    }


}
