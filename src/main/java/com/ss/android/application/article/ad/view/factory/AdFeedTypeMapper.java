/*
 * Maps an ad to numeric types for feed cards. mapToFeedViewType gives the concrete view types that
 * AdViewFactory builds, and mapToErrorViewType gives the fallback types that AdDetailViewFactory
 * builds. Each checks first whether the ad is a TT ad and then switches on adSubstyle.
 */
package com.ss.android.application.article.ad.view.factory;

import com.ss.android.application.article.ad.model.ArticleAd;

public class AdFeedTypeMapper {
    public static int mapToFeedViewType(ArticleAd ad) {
        // Only substyles 1001 to 1003 are special for TT ads. Any other TT substyle falls through
        // to the shared switch below, so a TT ad with substyle 5 gets 2004 like any other ad.
        if (ArticleAd.isTtAd(ad)) {
            switch (ad.adSubstyle) {
                case 1001: {
                    return VIEW_TYPE_TT_LARGE_ARTICLE;
                }
                // Substyle 1002 returns 1003, which AdViewFactory builds as LargeVideoAdView2, and
                // substyle 1003 returns 1002, which it builds as TtLargeVideoAdView.
                case 1002: {
                    return VIEW_TYPE_TT_SMALL_VIDEO;
                }
                case 1003: {
                    return VIEW_TYPE_TT_VIDEO_LARGE_AD;
                }
            }
        }

        switch (ad.adSubstyle) {
            case 1: {
                return VIEW_TYPE_OLD_LARGE_ARTICLE;
            }
            case 3: {
                return VIEW_TYPE_OLD_LARGE_VIDEO;
            }
            // Substyles 4 and 10 share the full-column article card.
            case 4:
            case 10: {
                return VIEW_TYPE_LARGE_ARTICLE_FULL_COLUMN;
            }
            case 5: {
                return VIEW_TYPE_LARGE_ARTICLE_ENTERTAINMENT;
            }
            case 6: {
                return VIEW_TYPE_LARGE_VIDEO_ENTERTAINMENT;
            }
            case 11: {
                return VIEW_TYPE_LARGE_VIDEO_CIRCLE_ICON;
            }
            case 12: {
                return VIEW_TYPE_FB_LIGHT_SOURCE;
            }
            // Unknown substyles, 0 included, get the same card as substyle 5.
            default: {
                return VIEW_TYPE_LARGE_ARTICLE_ENTERTAINMENT;
            }
        }
    }

    /**
     * Unlike the view mapping, TT ads never fall through here. A TT ad always gets a 500x code and
     * any other ad a 400x code, so substyle 11 yields 5005 for a TT ad and 4005 otherwise.
     */
    public static int mapToErrorViewType(ArticleAd ad) {
        if (ArticleAd.isTtAd(ad)) {
            switch (ad.adSubstyle) {
                case 2:
                case 6:
                case 11:
                // Only TT ads treat 1002 and 1003 as small-article substyles; for other ads these
                // values reach the default 4001.
                case 1002:
                case 1003: {
                    return ERROR_TYPE_SMALL_ARTICLE;
                }

                case 301: {
                    return ERROR_TYPE_GIF;
                }

                default: {
                    return ERROR_TYPE_DEFAULT;
                }
            }
        }

        switch (ad.adSubstyle) {
            case 2:
            case 6:
            case 11: {
                return ERROR_TYPE_SMALL_ARTICLE_FB;
            }

            case 301: {
                return ERROR_TYPE_GIF_FB;
            }

            default: {
                return ERROR_TYPE_DEFAULT_FB;
            }
        }
    }

    /**
     * AdViewFactory declares these same numbers again, and its createViewByType builds a card for
     * each, so the two must agree.
     */
    private static final int VIEW_TYPE_TT_LARGE_ARTICLE = 1001;
    private static final int VIEW_TYPE_TT_VIDEO_LARGE_AD = 1002;
    private static final int VIEW_TYPE_TT_SMALL_VIDEO = 1003;

    private static final int VIEW_TYPE_OLD_LARGE_ARTICLE = 2001;
    private static final int VIEW_TYPE_OLD_LARGE_VIDEO = 2002;
    private static final int VIEW_TYPE_LARGE_ARTICLE_FULL_COLUMN = 2003;
    private static final int VIEW_TYPE_LARGE_ARTICLE_ENTERTAINMENT = 2004;
    private static final int VIEW_TYPE_LARGE_VIDEO_ENTERTAINMENT = 2005;
    private static final int VIEW_TYPE_LARGE_VIDEO_CIRCLE_ICON = 2006;
    private static final int VIEW_TYPE_FB_LIGHT_SOURCE = 2007;

    /**
     * AdDetailViewFactory.createViewByType matches these codes. 4001, 4005 and 4007 build the
     * large article, video and gif views, and 5001, 5005 and 5007 build ArticleAdView, VideoAdView
     * and GifAdView.
     */
    private static final int ERROR_TYPE_DEFAULT_FB = 4001;
    private static final int ERROR_TYPE_SMALL_ARTICLE_FB = 4005;
    private static final int ERROR_TYPE_GIF_FB = 4007;
    private static final int ERROR_TYPE_DEFAULT = 5001;
    private static final int ERROR_TYPE_SMALL_ARTICLE = 5005;
    private static final int ERROR_TYPE_GIF = 5007;
}
