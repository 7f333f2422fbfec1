/*
 * Large video card that only supplies the ad_view_large_video_old layout and keeps every other
 * BaseAdCard behaviour.
 */
package com.ss.android.application.article.ad.view.large;

import android.content.Context;

import com.ss.android.application.article.ad.view.card.BaseAdCard;
import com.ss.android.article.pagenewark.R;

public class OldLargeVideoAdView extends BaseAdCard {

    public OldLargeVideoAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_view_large_video_old;
    }
}
