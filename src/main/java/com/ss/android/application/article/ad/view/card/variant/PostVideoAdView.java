/*
 * Shows a post-video ad that has a close button on top of the usual ad fields. After the base view
 * bindings, bindViews looks up the button in the inflated layout. setOnCloseClickListener then
 * attaches the caller's handler to it.
 */
package com.ss.android.application.article.ad.view.card.variant;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.ad.view.card2.PlaceholderAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;

/**
 * Ad for post video, with a close button
 */

public class PostVideoAdView extends PlaceholderAdView {

    /**
     * This is null until bindViews has run.
     */
    SSImageView closeButton;

    public PostVideoAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        closeButton = rootView.findViewById(R.id.ad_cancel);
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {
        // This requires bindViews to have run first. Otherwise closeButton is null and the call
        // throws a NullPointerException.
        closeButton.setOnClickListener(listener);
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
        // The close button is handed to the inherited recycle call together with the standard ad
        // views.
        recycle(closeButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.venus_ad_view_post_video;
    }

    @Override
    public String getLogTag() {
        return PostVideoAdView.class.getSimpleName();
    }
}
