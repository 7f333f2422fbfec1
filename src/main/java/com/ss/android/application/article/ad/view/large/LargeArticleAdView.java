/*
 * Large article ad card with no overrides beyond its layout. BaseAdCard inflates
 * ad_view_large_article, and onInflated then caps the title's maximum width at the width
 * AdLayoutUtils computes for the body.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;

import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.card.BaseAdCard;
import com.ss.android.article.pagenewark.R;

public class LargeArticleAdView extends BaseAdCard {
    public LargeArticleAdView(Context context) {
        super(context);
    }

    @Override
    protected void onInflated() {
        super.onInflated();
        titleView.setMaxWidth(AdLayoutUtils.computeBodyWidth());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_view_large_article;
    }
}
