/*
 * Renders a feed card with a title, an info row and up to three thumbnails with an optional
 * gallery label. onBindExtras looks up the info row once and binds the title and info.
 * onBindFooter looks up the image views on every call, widens the first image from the screen
 * width, then attaches up to three image infos to the views and loads each one with Glide.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class TripleImageVenusCell extends FeedItemCard {

    public View tripleImageLayout;
    /**
     * Points at the same array as tripleImageViews once initViews has run, so both names see the
     * same three views.
     */
    public SSImageView[] imageViews;

    private SSImageView[] tripleImageViews = new SSImageView[3];

    private View galleryInfoLayout;
    private SSTextView galleryInfoText;

    public TripleImageVenusCell(ViewGroup parent,
            ArticleListAdapter listAdapter,
            Context context,
            FeedItemActionListener feedCallback,
            int viewType) {
        super(parent, listAdapter, context, feedCallback, viewType);
        // The root view serves as this card's content view.
        mainViews.contents = mainViews.root;
        horizontalPadding = context.getResources().getDimensionPixelSize(
                R.dimen.venus_cell_horizon_padding);
        FeedCardUtils.applyFontStyle(mainViews.title,
                R.style.venus_feed_title_regular, R.style.venus_feed_title_medium);
    }

    @Override
    public void onBindExtras() {
        // Looks up the info row on first bind, since bindData below needs it.
        releasePreRollAd();
        bindSource(mainViews.title);
        feedInfoLayout.bindData(this);
    }

    protected void releasePreRollAd() {
        if (feedInfoLayout == null) {
            feedInfoLayout = mainViews.root.findViewById(R.id.triple_image_info_layout);
        }
    }

    private void bindGalleryInfo() {
        // Shown only for a gallery article with a non-empty gallery mark; otherwise hidden, with
        // its text cleared.
        if (article.isGallery() && !StringUtils.isEmpty(item.galleryMark)) {
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE);
            galleryInfoText.setText(item.galleryMark);
        } else {
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE);
            galleryInfoText.setText("");
        }
    }


    @Override
    protected void onBindFooter() {
        initViews();
        sizeFirstImage();
        bindGalleryInfo();
        // With no image list the whole image row is hidden and nothing is loaded.
        if (article.mImageInfoList == null || article.mImageInfoList.isEmpty()) {
            ViewUtils.setVisibility(tripleImageLayout, View.GONE);
        } else {
            ViewUtils.setVisibility(tripleImageLayout, View.VISIBLE);
            bindImages(imageViews);
        }
    }

    /**
     * Sets the width of the first image in this cell from the screen width.
     */
    private void sizeFirstImage() {
        // For example, a 1080px screen with 136dp as 408px gives a width of 672px.
        int maxTilHeight = ViewUtils.getScreenWidth(context)
                - (int) ViewUtils.dpToPx(context, 136);

        ViewGroup.LayoutParams params = tripleImageViews[0].getLayoutParams();

        params.width = maxTilHeight;

        tripleImageViews[0].setLayoutParams(params);
    }

    private void initViews() {
        // Runs on every bind and rewrites all three array slots.
        tripleImageLayout = mainViews.root.findViewById(R.id.triple_image_layout);
        imageViews = tripleImageViews;
        imageViews[0] = tripleImageLayout.findViewById(R.id.item_image_0);
        imageViews[1] = tripleImageLayout.findViewById(R.id.item_image_1);
        imageViews[2] = tripleImageLayout.findViewById(R.id.item_image_2);
        galleryInfoLayout = mainViews.root.findViewById(R.id.gallery_info_layout);
        galleryInfoText = mainViews.root.findViewById(R.id.gallery_info);
    }

    private void bindImages(ImageView[] imageView) {
        ImageInfo[] imageInfos = new ImageInfo[3];
        int imageCount = article.mImageInfoList.size();
        // The large image takes the first slot in place of list entry 0, and later slots fill only
        // while the previous slot is set and the list is long enough: no large image and a
        // two-entry list give [entry 0, entry 1, null]; a large image and a three-entry list give
        // [large, entry 1, entry 2]. onBindFooter only calls this with a non-empty list, so get(0)
        // has an element.
        imageInfos[0] =
                article.mLargeImage == null ? article.mImageInfoList.get(0) : article.mLargeImage;
        imageInfos[1] =
                imageInfos[0] != null && imageCount > 1 ? article.mImageInfoList.get(1) : null;
        imageInfos[2] =
                imageInfos[1] != null && imageCount > 2 ? article.mImageInfoList.get(2) : null;
        if (imageView != null) {
            FeedCardUtils.bindImageInfo(imageView[0], imageInfos[0]);
            FeedCardUtils.bindImageInfo(imageView[1], imageInfos[1]);
            FeedCardUtils.bindImageInfo(imageView[2], imageInfos[2]);
            loadImagesInto(tripleImageLayout, imageViews);
        }
    }

    private void loadImagesInto(View imageGroup, SSImageView[] imageViews) {
        // Loads only while the image row is visible; views without image info are skipped, and
        // each view's tag_image_info tag is cleared after its load starts.
        if (imageGroup != null && imageGroup.getVisibility() == View.VISIBLE &&
                imageViews != null) {
            for (SSImageView imageView : imageViews) {
                final ImageInfo imageInfo = FeedCardUtils.getImageInfo(imageView);
                if (imageInfo != null) {
                    GlideImageLoader.load(context, imageInfo, imageView, com.ss.android.media.R.color.C4_test);
                    imageView.setTag(com.ss.android.media.R.id.tag_image_info, null);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.opt_feed_item_article_triple_image_venus;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.opt_feed_item_article_right_image_new_venus;
    }
}
