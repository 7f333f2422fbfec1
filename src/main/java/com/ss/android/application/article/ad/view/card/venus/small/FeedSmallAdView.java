/*
 * Feed ad card built on HiddenPopAdView, sharing its layout with FeedAdView; it registers the same
 * views but starts from the body instead of the title.
 */
package com.ss.android.application.article.ad.view.card.venus.small;

import android.content.Context;

import com.ss.android.application.article.ad.view.card2.HiddenPopAdView;
import com.ss.android.article.pagenewark.R;

public class FeedSmallAdView extends HiddenPopAdView {

    /**
     * Fixed short tag that getLogTag returns in place of the class name.
     */
    private static final String TAG = "c";

    public FeedSmallAdView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        registerView(bodyView);
        registerView(labelView);
        registerView(actionButton);
        registerView(popIconView);
        registerView(labelView);
        registerView(appIconView);
        registerView(titleView);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.venus_ad_view_feed_small;
    }
}
