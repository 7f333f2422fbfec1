/*
 * Returns 3101 for any FB or HB ad regardless of substyle and 0 for any other ad; AdViewFactory
 * builds 3101 as SmallImageFbAdView.
 */
package com.ss.android.application.article.ad.view.factory;

import com.ss.android.application.article.ad.model.ArticleAd;

public class AdVideoTypeMapper {
    public static int mapToVideoViewType(ArticleAd ad) {
        if (!ArticleAd.isFbOrHbAd(ad)) {
            return 0;
        }

        return VIEW_TYPE_SMALL_IMAGE_FB;
    }

    private static final int VIEW_TYPE_SMALL_IMAGE_FB = 3101;
}
