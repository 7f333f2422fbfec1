/*
 * Ad card that lets BaseAdCard inflate fb_ad_view_large_article, then caps the title width and
 * shows the app icon only when there is an icon URL.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.card.BaseAdCard;
import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class FbLargeArticleAdView extends BaseAdCard {

    public FbLargeArticleAdView(Context context) {
        super(context);
    }

    @Override
    protected void onInflated() {
        super.onInflated();
        // Limits the title to the width AdLayoutUtils computes for the body, instead of letting it
        // grow with its text.
        titleView.setMaxWidth(AdLayoutUtils.computeBodyWidth());
    }

    @Override
    public BaseAdCard setAppIcon(String url) {
        // A null or empty URL, or a layout without an icon view, hides the icon. Otherwise Glide
        // shows the loading placeholder until the image arrives. Returns this so calls can be
        // chained.
        if (!StringUtils.isEmpty(url) && appIconView != null) {
            GlideImageLoader.loadWithPlaceholder(context, url, appIconView, R.drawable.headportrait_loading);
            ViewUtils.setVisibility(appIconView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(appIconView, View.GONE);
        }
        return this;
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.fb_ad_view_large_article;
    }
}
