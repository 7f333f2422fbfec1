package com.ss.android.application.article.share.action;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.application.article.share.ShareHandler;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareListener;

/**
 * Sends a prepared share intent, as text or with a downloaded video or a watermarked image.
 */
public interface ShareAction {
    boolean canShareVideoDirectly(IShareSummary summary);

    boolean isDirectShareEnabled();

    void share(Intent intent, IShareSummary summary, Activity activity, boolean isDirect, ShareListener listener,
               ShareHandler shareHelper);

    /** 1 when a share starts, 2 when its screen closes. */
    void updateEventSubscription(int state);

    boolean needWatermark(IShareSummary summary);

    void shareWithImage(ShareDelegate callBack, Intent shareIntent, String shareUrl, Activity activity,
                        IShareSummary shareSummary);
}
