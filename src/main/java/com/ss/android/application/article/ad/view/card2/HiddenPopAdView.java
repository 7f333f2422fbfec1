/*
 * Base class that keeps the pop icon out of sight. showPopIcon hides the icon instead of showing
 * it, and the pop-icon and video-cover click listeners passed in by callers are dropped.
 */
package com.ss.android.application.article.ad.view.card2;

import android.content.Context;
import android.view.View;

import com.ss.android.ad.model.AdData;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * AdView that keeps the pop icon hidden
 */
public abstract class HiddenPopAdView extends PlaceholderAdView {
    public HiddenPopAdView(Context context) {
        super(context);
    }

    @Override
    public void setOnVideoCoverClickListener(View.OnClickListener listener) {
        // no-op
    }

    @Override
    public void setOnPopIconClickListener(View.OnClickListener listener) {
        // no-op
    }

    @Override
    protected void showPopIcon() {
        // GONE, rather than INVISIBLE, also removes the icon from the layout, so it takes no
        // space.
        ViewUtils.setVisibility(popIconView, View.GONE);
    }

    @Override
    public void bindAd(AdData adData) {
        super.bindAd(adData);
    }
}
