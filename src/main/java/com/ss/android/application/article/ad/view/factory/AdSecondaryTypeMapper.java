/*
 * Chooses between two large article card types for FB or HB ads and returns 0 for any other ad.
 */
package com.ss.android.application.article.ad.view.factory;

import com.ss.android.application.article.ad.model.ArticleAd;

public class AdSecondaryTypeMapper {
    public static int mapToSecondaryViewType(ArticleAd ad) {
        if (!ArticleAd.isFbOrHbAd(ad)) {
            return 0;
        }

        // Only substyle 5 gets 2101; every other substyle, 0 included, gets 2102.
        if (ad.adSubstyle != 5) {
            return VIEW_TYPE_FB_LARGE_ARTICLE_FULL_COLUMN;
        }

        return VIEW_TYPE_FB_LARGE_ARTICLE;
    }

    private static final int VIEW_TYPE_FB_LARGE_ARTICLE = 2101;
    private static final int VIEW_TYPE_FB_LARGE_ARTICLE_FULL_COLUMN = 2102;
}
