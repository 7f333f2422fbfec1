/*
 * Binds a large GIF ad card with the rectangle placeholder. On each bind it stretches the cover
 * image and the media container to the content width. The height of each is derived from the ad
 * image's aspect ratio. Both sizing steps use the same cached width and the same ratio rule, so
 * the image and its container always match. Title and body text come from CounterAdView.
 */
package com.ss.android.application.article.ad.view.card.variant;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.ad.view.card2.CounterAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * GifAd with large gif-pic
 */

public class GifAdView extends CounterAdView {

    /**
     * Cached content width in pixels. -1 marks it as not computed, and any value of zero or less
     * is recomputed on the next use.
     */
    private int cachedContentWidth = -1;

    public GifAdView(final Context context) {
        super(context);
        // This is assigned after super, so it replaces the simple placeholder set by the
        // PlaceholderAdView constructor.
        placeholderRes = R.drawable.venus_default_rectangle_image_placeholder;
    }

    @Override
    protected void initViews() {
        recycle(appIconView);
        recycle(titleView);
        recycle(mediaContainer);
        recycle(coverImage);
        recycle(playIcon);
        recycle(durationLabel);
        recycle(bodyView);
        recycle(labelView);
        recycle(popIconView);
        recycle(actionButton);
    }

    @Override
    protected void onBindExtra() {
        // Both steps read adData's image dimensions, so they depend on the ad being bound before
        // this hook runs.
        applyItemStyle();
        resetMedia();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.venus_ad_view_feed_gif_large;
    }

    @Override
    public String getLogTag() {
        return GifAdView.class.getSimpleName();
    }

    private void applyItemStyle() {
        if (coverImage != null) {
            // Fix Image size
            int targetWidth = getContentWidth();
            // For example, 800x400 gives 2.0, so a 1080 px width yields a height of 540. If either
            // dimension is zero or negative, the ratio falls back to 1.92.
            float adSize = adData.getImageWidth() > 0 && adData.getImageHeight() > 0 ? adData.getImageWidth() * 1f / adData.getImageHeight() : 1.92F;
            // Ratios below 1, such as 0.75 for 600x800, are replaced by 1.92, so a tall GIF is
            // shown in a wide slot.
            adSize = adSize < 1 ? 1.92F : adSize;
            int targetHeight = (int) (targetWidth / adSize);
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            // Layout params are only reassigned on a real change, because setLayoutParams requests
            // a new layout pass.
            if (params.height != targetHeight || params.width != targetWidth) {
                params.height = targetHeight;
                params.width = targetWidth;
                coverImage.setLayoutParams(params);
            }
        }
    }

    private void resetMedia() {
        if (mediaContainer != null) {
            // Fix container size
            int targetWidth = getContentWidth();
            float adSize = adData.getImageWidth() > 0 && adData.getImageHeight() > 0 ? adData.getImageWidth() * 1f / adData.getImageHeight() : 1.92F;
            adSize = adSize < 1 ? 1.92F : adSize;
            // The cast to int drops the fraction: 1000 / 1.92 = 520.8 becomes 520.
            int targetHeight = (int) (targetWidth / adSize);
            ViewGroup.LayoutParams params = mediaContainer.getLayoutParams();
            if (params.height != targetHeight || params.width != targetWidth) {
                params.height = targetHeight;
                params.width = targetWidth;
                mediaContainer.setLayoutParams(params);
            }
        }
    }

    private int getContentWidth() {
        if (cachedContentWidth <= 0) {
            // Screen width minus the root's horizontal padding. It is kept for later binds once it
            // is positive.
            cachedContentWidth = ViewUtils.getScreenWidth(context) - rootView.getPaddingLeft() - rootView.getPaddingRight();
        }
        return cachedContentWidth;
    }
}
