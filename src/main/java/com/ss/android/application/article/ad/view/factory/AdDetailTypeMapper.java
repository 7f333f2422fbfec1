/*
 * Turns an ad into a numeric type for small detail cards. mapToDetailViewType picks a concrete
 * view type, which AdViewFactory uses, and mapToDetailErrorType picks a fallback type, which
 * AdDetailViewFactory uses. Both split first on ArticleAd.isTtAd and then on adSubstyle.
 */
package com.ss.android.application.article.ad.view.factory;

import com.ss.android.application.article.ad.model.ArticleAd;

public class AdDetailTypeMapper {
    /**
     * For a TT ad only isContentAd matters, giving 1004 or 1005. Any other ad goes by substyle: 1
     * gives 3001, 4 gives 3002, and 5 or any other value gives 3003.
     */
    public static int mapToDetailViewType(ArticleAd ad) {
        if (ArticleAd.isTtAd(ad)) {
            if (ad.isContentAd()) {
                return VIEW_TYPE_TT_SMALL_CONTENT;
            }

            return VIEW_TYPE_TT_SMALL_APP;
        }

        switch (ad.adSubstyle) {
            case 1: {
                return VIEW_TYPE_FB_SMALL_IMAGE_LEFT;
            }

            case 4: {
                return VIEW_TYPE_FB_SMALL_IMAGE_DARK_BOTTOM;
            }

            case 5: {
                return VIEW_TYPE_FB_SMALL_IMAGE_LIGHT_BOTTOM;
            }

            default: {
                return VIEW_TYPE_FB_SMALL_IMAGE_LIGHT_BOTTOM;
            }
        }
    }

    /**
     * Substyles 200 and 202 get the app and content codes, and anything else gets the image code.
     * TT ads get the 500x range and other ads the 400x range, so a non-TT ad with substyle 202
     * yields 4006.
     */
    public static int mapToDetailErrorType(ArticleAd ad) {
        if (ArticleAd.isTtAd(ad)) {
            if (ad.adSubstyle == 200) {
                return ERROR_TYPE_SMALL_APP;
            }

            if (ad.adSubstyle == 202) {
                return ERROR_TYPE_SMALL_CONTENT;
            }

            return ERROR_TYPE_SMALL_IMAGE;
        }

        if (ad.adSubstyle == 200) {
            return ERROR_TYPE_SMALL_APP_FB;
        }

        if (ad.adSubstyle == 202) {
            return ERROR_TYPE_SMALL_CONTENT_FB;
        }

        return ERROR_TYPE_SMALL_IMAGE_FB;
    }

    /**
     * These numbers must match the cases in AdViewFactory.createViewByType, which repeats them:
     * 3001 to 3003 build the small image views, and 1004 and 1005 build the small content and app
     * views.
     */
    private static final int VIEW_TYPE_FB_SMALL_IMAGE_LEFT = 3001;
    private static final int VIEW_TYPE_FB_SMALL_IMAGE_DARK_BOTTOM = 3002;
    private static final int VIEW_TYPE_FB_SMALL_IMAGE_LIGHT_BOTTOM = 3003;
    private static final int VIEW_TYPE_TT_SMALL_CONTENT = 1004;
    private static final int VIEW_TYPE_TT_SMALL_APP = 1005;

    /**
     * AdDetailViewFactory.createViewByType matches these codes. 4002, 4004 and 4006 build
     * FeedSmallAdView, DetailVideoSmallAdView and DetailArticleSmallAdView, and 5002, 5004 and
     * 5006 build FeedAdView, DetailVideoAdView and DetailArticleAdView.
     */
    private static final int ERROR_TYPE_SMALL_IMAGE_FB = 4002;
    private static final int ERROR_TYPE_SMALL_CONTENT_FB = 4006;
    private static final int ERROR_TYPE_SMALL_APP_FB = 4004;
    private static final int ERROR_TYPE_SMALL_IMAGE = 5002;
    private static final int ERROR_TYPE_SMALL_CONTENT = 5006;
    private static final int ERROR_TYPE_SMALL_APP = 5004;
}
