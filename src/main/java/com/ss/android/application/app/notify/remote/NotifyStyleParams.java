package com.ss.android.application.app.notify.remote;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ss.android.application.app.notify.message.NotifyMessage;

/**
 * How a message's notification views look: taken from the message and from whether its image
 * arrived.
 */
class NotifyStyleParams {
    final boolean largeImageStyle;
    final boolean isVideo;
    final boolean showViewMore;
    final boolean showAbstract;
    /** The expanded view is only made to show the image. */
    final boolean showLargeView;
    final boolean useOriginImage;
    final boolean useCustomColors;
    final boolean marqueeText;
    final boolean marqueeAbstract;

    NotifyStyleParams(NotifyMessage message, Bitmap bitmap) {
        this(message, bitmap, false);
    }

    NotifyStyleParams(NotifyMessage message, Bitmap bitmap, boolean large) {
        largeImageStyle = bitmap != null && !TextUtils.isEmpty(message.largeImageUrl);
        isVideo = "video".equals(message.mPushArticleType) || message.videoDuration > 0;
        showViewMore = message.showViewMore;
        showAbstract = !TextUtils.isEmpty(message.mAbstract);
        showLargeView = large && bitmap != null;
        useOriginImage = message.useOriginImage;
        useCustomColors = message.bgColor != 0;
        marqueeText = message.marqueeText;
        marqueeAbstract = message.marqueeAbstract && showAbstract;
    }
}
