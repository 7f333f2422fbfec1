package com.ss.android.application.article.feed;

import com.ss.android.application.article.dislike.dialog.BaseDislikeDialog;

/**
 * The ads that come with a page of the feed. The ad service is a stand-in that fills none, so a
 * query carries no ads.
 */
public class AdsItem {
    /** The dislike dialog open on one of these ads, if any. */
    private BaseDislikeDialog dialog;

    public BaseDislikeDialog getDialog() {
        return dialog;
    }
}
