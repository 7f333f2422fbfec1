/*
 * Binds an article cell that shows up to three thumbnails in a FeedMultiImageLayoutView, along
 * with a gallery label and an info bar like the other article cards. onBindExtras binds the info
 * bar, then picks the PGC views or the tag bar according to isMyPost. onBindFooter finds the image
 * layout, binds the first three ImageInfo entries of the article's image list, and hides the
 * layout when the list is null or empty. resetCoverImage also strips the image-info tags from the
 * thumbnails and hides the layout.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.view.FeedInfoLayoutView;
import com.ss.android.application.article.feed.view.FeedMultiImageLayoutView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class MultiImageFeedItem extends FeedItemCard {
    public MultiImageFeedItem(
            ViewGroup container, ArticleListAdapter adapter, Context context, FeedItemActionListener listener, int displayStyle) {
        super(container, adapter, context, listener, displayStyle);
    }

    /**
     * Found again on every footer bind rather than cached once.
     */
    public View multiImageLayout;
    public TextView galleryCountView;
    /**
     * Thumbnail views from FeedMultiImageLayoutView. They are set only when the article has
     * images, and are otherwise left from an earlier bind. bindImages indexes 0 to 2, so the array
     * must hold at least three views.
     */
    public SSImageView[] imageViews;


    @Override
    public void onBindExtras() {
        releasePreRollAd();
        bindSource(mainViews.title);
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(tagViews.root, View.GONE);
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(tagViews.root, View.VISIBLE);
        }

        onSecondaryClick(mainViews.actionsView);
    }

    @Override
    protected void onBindFooter() {
        //没有图片时隐藏多图布局
        if (article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            // inflateMultiImage repeats the non-empty check, so inside this branch it always sets
            // imageViews.
            inflateMultiImage();
            ViewUtils.setVisibility(multiImageLayout, View.VISIBLE);
            bindImages(imageViews);
            // The count text view is optional in the layout, so it is null-checked.
            if (galleryCountView != null) {
                if (article.isGalleryDetail() && !TextUtils.isEmpty(item.galleryMark)) {
                    ViewUtils.setVisibility(galleryCountView, View.VISIBLE);
                    galleryCountView.setText(item.galleryMark);
                } else {
                    ViewUtils.setVisibility(galleryCountView, View.GONE);
                    galleryCountView.setText("");
                }
            }
        } else {
            // The views are looked up here so they can be hidden even when no earlier bind found
            // them.
            multiImageLayout = mainViews.root.findViewById(R.id.multi_image_layout_stub);
            galleryCountView = (TextView)mainViews.root.findViewById(R.id.multi_image_gallery_count_txt);
            ViewUtils.setVisibility(multiImageLayout, View.GONE);
            ViewUtils.setVisibility(galleryCountView, View.GONE);
        }
    }

    /**
     * Binds the info bar. tagViews must already exist, because only its root is checked for null.
     * The root is looked up and mirrored into the holder once. The article tag is bound only for
     * posts that are not the user's own.
     */
    protected void releasePreRollAd() {
        if (tagViews.root== null) {
            tagViews.root = mainViews.root.findViewById(R.id.feed_multi_image_info_layout_stub);
            final FeedInfoLayoutView layout = (FeedInfoLayoutView)tagViews.root;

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

        final FeedInfoLayoutView layout = (FeedInfoLayoutView)tagViews.root;
        layout.bindData(this);
        if (!isMyPost) {
            layout.bindArticleTag(item);
        }
    }

    @Override
    protected void resetCoverImage() {
        super.resetCoverImage();
        if (multiImageLayout != null) {
            hideImages(multiImageLayout, imageViews);
        }
    }

    /**
     * Looks the views up on every call and casts the image layout to FeedMultiImageLayoutView, so
     * the layout must provide that type under this id.
     */
    private void inflateMultiImage() {

        multiImageLayout = mainViews.root.findViewById(R.id.multi_image_layout_stub);
        galleryCountView = (TextView)mainViews.root.findViewById(R.id.multi_image_gallery_count_txt);
        boolean hasInfo = article.mImageInfoList != null && article.mImageInfoList.size() > 0;
        if (hasInfo) {
            imageViews = ((FeedMultiImageLayoutView)multiImageLayout).getImageViews();
        } else {
            ViewUtils.setVisibility(multiImageLayout, View.GONE);
            ViewUtils.setVisibility(galleryCountView, View.GONE);
        }
    }

    /**
     * Takes at most the first three images and stops at the first null. image2 is read only when
     * image1 is non-null and the list has more than one entry, and image3 only when image2 is
     * non-null. Example: a list of size 2 binds entries 0 and 1 and passes null to the third view.
     * Index 0 is read unconditionally, so the list must be non-empty.
     */
    private void bindImages(ImageView[] imageViews) {
        int size = article.mImageInfoList.size();
        ImageInfo image1 = article.mImageInfoList.get(0);
        ImageInfo image2 = null;
        if (null != image1 && size > 1) {
            image2 = article.mImageInfoList.get(1);
        }

        ImageInfo image3 = null;
        if (null != image2 && size > 2) {
            image3 = article.mImageInfoList.get(2);
        }

        if (imageViews != null) {
            FeedCardUtils.bindImageInfo(imageViews[0], image1);
            FeedCardUtils.bindImageInfo(imageViews[1], image2);
            FeedCardUtils.bindImageInfo(imageViews[2], image3);
            // Loads every view that has an image-info tag and then removes the tag. This runs only
            // while the layout is visible, which onBindFooter ensures just before this call.
            clearLoadedImages(multiImageLayout, this.imageViews);
        }
    }

    /**
     * For each thumbnail that carries an image-info tag, starts a Glide load of that image and
     * then removes the tag. Views without a tag are skipped, and nothing happens unless topView is
     * visible.
     */
    private void clearLoadedImages(View topView, SSImageView[] imageViews) {
        if (topView != null && View.VISIBLE == topView.getVisibility() && imageViews != null) {
            for (SSImageView imageView: imageViews) {
                ImageInfo imageInfo = FeedCardUtils.getImageInfo(imageView);
                if (imageInfo != null) { //如果ImageInfo不为空，说明已经设置了图片
                    GlideImageLoader.loadImage(context, imageInfo, imageView);
                    imageView.setTag(com.ss.android.media.R.id.tag_image_info, null);
                }
            }
        }
    }

    /**
     * Removes the image-info tag from each thumbnail while the layout is visible, then always asks
     * ViewUtils to hide topView.
     */
    private void hideImages(View topView, ImageView[] imageViews) {
        if (topView != null && View.VISIBLE == topView.getVisibility() && imageViews != null) {
            for (int i = 0; i < imageViews.length; i ++) {
                ImageInfo imageInfo = FeedCardUtils.getImageInfo(imageViews[i]);
                if (imageInfo != null) { //如果ImageInfo不为空，说明已经设置了图片
                    imageViews[i].setTag(com.ss.android.media.R.id.tag_image_info, null);
                }
            }
        }
        ViewUtils.setVisibility(topView, View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_item_article_multi_image_new;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_item_article_multi_image;
    }
}
