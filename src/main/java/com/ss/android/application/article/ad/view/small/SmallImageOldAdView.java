/*
 * Image ad card variant that only supplies its own layout; binding, text and click handling are
 * all inherited from ImageAdCard.
 */
package com.ss.android.application.article.ad.view.small;

import android.content.Context;

import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.card.ImageAdCard;
import com.ss.android.article.pagenewark.R;

public class SmallImageOldAdView extends ImageAdCard implements AdCardInterface {

    private static final String TAG = "c";

    public SmallImageOldAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_view_small_image_old;
    }

}
