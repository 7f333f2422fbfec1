/*
 * Binds a large video ad card with the rectangle placeholder and a pop icon hidden through
 * HiddenPopAdView. Each bind sizes the cover image and the media container to the full content
 * width. The height of each is derived from the ad image's aspect ratio. The two steps share a
 * cached width and one ratio rule, so the cover and its container end up the same size. The ratios
 * are written to the debug log.
 */
package com.ss.android.application.article.ad.view.card.variant;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.ad.view.card2.HiddenPopAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * Video Ad with large size image
 */

public class LargeVideoAdView extends HiddenPopAdView {

    /**
     * Cached content width in pixels. -1 means not computed yet, and a value of zero or less is
     * recomputed on the next call.
     */
    private int cachedContentWidth = -1;

    public LargeVideoAdView(Context context) {
        super(context);
        // This is set after super, so it replaces the simple placeholder the PlaceholderAdView
        // constructor assigns.
        placeholderRes = R.drawable.venus_default_rectangle_image_placeholder;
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
    }

    @Override
    protected void onBindExtra() {
        // Both steps read adData's image size, so the ad must already be bound when this runs.
        applyItemStyle();
        resetMedia();
    }

    @Override
    public int getLayoutId() {
        return R.layout.venus_ad_view_feed_video_large;
    }

    @Override
    public String getLogTag() {
        return LargeVideoAdView.class.getSimpleName();
    }

    private void applyItemStyle() {
        if (coverImage != null) {
            // Fix Image size
            int targetWidth = getContentWidth();
            // For example, a 1280x720 frame gives about 1.778, so a 1080 px width yields a height
            // of 607. A zero or negative dimension falls back to 1.92.
            float adSize = adData.getImageWidth() > 0 && adData.getImageHeight() > 0 ? adData.getImageWidth() * 1f / adData.getImageHeight() : 1.92F;
            // The ratio is logged before the clamp, so a 720x1280 portrait frame logs 0.5625 while
            // 1.92 is used.
            Logger.debug(getLogTag(), "compute image scale:" + adSize);
            // Ratios below 1 become 1.92, so the video slot is never taller than wide.
            adSize = adSize < 1 ? 1.92F : adSize;
            int targetHeight = (int) (targetWidth / adSize);
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            // Params are only written when the size differs, because setLayoutParams triggers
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
            // This logs the clamped ratio, which is the value actually applied to the container.
            Logger.debug(getLogTag(), "compute container scale:" + adSize);
            // The int cast drops the fraction: 1000 / 1.92 = 520.8 becomes 520.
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
            // Screen width minus the root view's left and right padding. Once positive, it is kept
            // for every later bind of this instance.
            cachedContentWidth = ViewUtils.getScreenWidth(context) - rootView.getPaddingLeft() - rootView.getPaddingRight();
        }
        return cachedContentWidth;
    }
}
