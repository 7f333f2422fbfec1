/*
 * Sets an icon-font drawable and a background on an ImageView for one share action, chosen by the
 * type of its DetailActionData. iconSize is given in dp and converted to pixels once, then used
 * for both width and height. With bgMode 0 the action's own background resource is used; any other
 * value uses the fallback resource for that type. For type 8 the view shows the launcher icon of
 * the app in the share data when that data is present. Types with no case leave the view
 * unchanged.
 */
package com.ss.android.application.article.share;

import android.widget.ImageView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.share.ShareAppInfo;
import com.ss.android.uilib.utils.UIUtils;

public class ShareIconBinder {

    /**
     * Binds with bgMode 0, so the action's own background is tried first.
     */
    public static void bindIconFont(IconFontImageView imageView,
            DetailActionData data, int iconSize) {
        if (imageView.getContext() == null || data == null) {
            return;
        }
        bindShareIcon(imageView, data, iconSize, 0);
    }

    public static void bindShareIcon(ImageView imageView, DetailActionData data, int iconSize,
            int bgMode) {
        if (imageView == null || imageView.getContext() == null || data == null) {
            return;
        }
        // For example, iconSize 24 on a screen with density factor 2 gives a 48 by 48 px drawable.
        final int size = (int) UIUtils.dip2Px(imageView.getContext(), iconSize);
        switch (data.getType()) {
            case 0:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_fb_messenger_round);
                break;
            case 1:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_twitter_round);
                break;
            case 2:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_fb_messenger_round);
                break;
            case 3:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_whatsapp_round);
                break;
            case 4:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_line_round);
                break;
            case 5:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_message_round);
                break;
            case 6:
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_email_round);
                break;
            case 7:
                applyIcon(imageView, data, size, bgMode,
                        com.ss.android.detailaction.R.drawable.detail_action_item_bg_round);
                break;
            case 8:
                // With share data present, the image is the icon of the named package;
                // buildShareLink returns null when that package is not installed, and the view
                // then has no image.
                ShareAppInfo shareData = data.getShareData();
                if (shareData != null) {
                    imageView.setImageDrawable(
                            SystemShareHandler.buildShareLink(shareData.getPackageName()));
                } else {
                    imageView
                            .setImageDrawable(
                                    IconFontBuilder
                                            .getSizedDrawable(imageView.getContext(), data.getIconCode(), size, size));
                }

                // Type 8 picks its background here directly rather than through applyIcon.
                if (bgMode == 0) {
                    imageView.setBackgroundResource(data.getBackgroundRes());
                } else {
                    imageView.setBackgroundResource(com.ss.android.detailaction.R.drawable.detail_action_item_bg_round);
                }
                break;
            // Types 24 and 25 share the same round fallback background.
            case 24:
            case 25: {
                applyIcon(imageView, data, size, bgMode,
                        com.ss.android.detailaction.R.drawable.detail_action_item_bg_round);
                break;
            }
            case 26: {
                applyIcon(imageView, data, size, bgMode,
                        com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_band);
                break;
            }
            case 27: {
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_fb_messenger_round);
                break;
            }
            case 29: {
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_fb_messenger_round);
                break;
            }
            case 30:
            case 31: {
                applyIcon(imageView, data, size, bgMode,
                        R.drawable.bg_whatsapp_round);
                break;
            }
        }
    }


    /**
     * Draws the action's icon font at size by size px. With bgMode 0 it tries the action's
     * background resource and drops to resId if setting it throws, for example
     * Resources.NotFoundException for an id that does not exist. Any other bgMode uses resId
     * straight away.
     */
    private static void applyIcon(ImageView imageView, DetailActionData data, int size,
            int bgMode, int resId) {
        imageView.setImageDrawable(IconFontBuilder
                .getSizedDrawable(imageView.getContext(), data.getIconCode(), size, size));
        if (bgMode == 0) {
            try {
                imageView.setBackgroundResource(data.getBackgroundRes());
            } catch (Exception e) {
                // Use the default background instead.
                imageView.setBackgroundResource(resId);
            }
        } else {
            imageView.setBackgroundResource(resId);
        }
    }
}
