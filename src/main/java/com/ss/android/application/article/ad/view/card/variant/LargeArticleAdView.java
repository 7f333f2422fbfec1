/*
 * Binds a large article ad card whose pop icon stays hidden through HiddenPopAdView. On each bind
 * it sizes the cover image and the media container to the content width. The height of each comes
 * from the ad image's aspect ratio. Both steps share one cached width and one ratio rule, so the
 * two views get identical sizes. Debug logging records the ratio each step computes.
 */
package com.ss.android.application.article.ad.view.card.variant;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.ad.view.card2.HiddenPopAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * Article Ad with large size image
 */

public class LargeArticleAdView extends HiddenPopAdView {

    /**
     * Cached content width in pixels. -1 means not yet computed, and zero or less is recomputed on
     * the next call.
     */
    private int cachedContentWidth = -1;

    public LargeArticleAdView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        recycle(titleView);
        recycle(bodyView);
        recycle(labelView);
        recycle(actionButton);
        recycle(coverImage);
        recycle(mediaContainer);
        recycle(appIconView);
        recycle(bottomDivider);
    }

    @Override
    protected void onBindExtra() {
        // Both sizing steps read adData, so the ad must already be bound when this runs.
        applyItemStyle();
        resetMedia();
    }

    @Override
    public int getLayoutId() {
        return R.layout.venus_ad_view_feed_article_large;
    }

    @Override
    public String getLogTag() {
        return LargeArticleAdView.class.getSimpleName();
    }

    private void applyItemStyle() {
        if (coverImage != null) {
            // Fix Image size
            int targetWidth = getContentWidth();
            // The ratio is width over height. For example, 1200x628 gives about 1.911, so a 1080
            // px width gives a height of 565. A non-positive dimension gives the fallback 1.92.
            float adSize = adData.getImageWidth() > 0 && adData.getImageHeight() > 0 ? adData.getImageWidth() * 1f / adData.getImageHeight() : 1.92F;
            // This is logged before the clamp below, so a 600x800 image logs 0.75 even though 1.92
            // is used.
            Logger.debug(getLogTag(), "compute image scale:" + adSize);
            // Ratios under 1 become 1.92, so the image is never taller than wide.
            adSize = adSize < 1 ? 1.92F : adSize;
            int targetHeight = (int) (targetWidth / adSize);
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            // Params are only rewritten when the size changed, because setLayoutParams triggers
            // another layout pass.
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
            // This is logged after the clamp, unlike the image step, so it shows the ratio that is
            // actually applied.
            Logger.debug(getLogTag(), "compute container scale:" + adSize);
            // The int cast truncates: 1000 / 1.92 = 520.8 becomes 520.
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
            // Screen width minus the root view's left and right padding. Once positive, it is
            // reused for this instance.
            cachedContentWidth = ViewUtils.getScreenWidth(context) - rootView.getPaddingLeft() - rootView.getPaddingRight();
        }
        return cachedContentWidth;
    }

}
