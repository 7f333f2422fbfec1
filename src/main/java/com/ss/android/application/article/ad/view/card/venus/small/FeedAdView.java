/*
 * Feed ad card built on CounterAdView, drawn from the small feed layout that FeedSmallAdView also
 * uses.
 */
package com.ss.android.application.article.ad.view.card.venus.small;

import android.content.Context;

import com.ss.android.application.article.ad.view.card2.CounterAdView;
import com.ss.android.article.pagenewark.R;

public class FeedAdView extends CounterAdView {
    public FeedAdView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Registers the text, label, icon and action views with the base class, starting from the
        // title; the log tag is the class's simple name.
        registerView(titleView);
        registerView(bodyView);
        registerView(labelView);
        registerView(popIconView);
        registerView(appIconView);
        registerView(labelView);
        registerView(actionButton);
    }

    @Override
    public String getLogTag() {
        return FeedAdView.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.venus_ad_view_feed_small;
    }
}
