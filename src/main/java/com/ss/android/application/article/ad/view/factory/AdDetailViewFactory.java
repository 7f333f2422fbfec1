/*
 * Singleton AdViewProvider that chooses and builds the ad card for detail pages. getViewType
 * tries, in order, the ad's category, AdTypes type 6, a TT ad of type 7, and finally the feed or
 * detail error mapper chosen by AdTypes.applyVideoSetting. createView hands the resulting number
 * to createViewByType, which builds the matching BaseAdView. AdFeedTypeMapper and
 * AdDetailTypeMapper keep their constants private, so the cases here repeat their values and must
 * stay in step with them.
 */
package com.ss.android.application.article.ad.view.factory;

import android.content.Context;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.application.article.ad.view.card.variant.ArticleAdView;
import com.ss.android.application.article.ad.view.card.variant.GifAdView;
import com.ss.android.application.article.ad.view.card.variant.LargeGifAdView;
import com.ss.android.application.article.ad.view.card.variant.PostVideoAdView;
import com.ss.android.application.article.ad.view.card.variant.LargeArticleAdView;
import com.ss.android.application.article.ad.view.card.variant.LargeVideoAdView;
import com.ss.android.application.article.ad.view.card.variant.VideoAdView;
import com.ss.android.application.article.ad.view.card.venus.multi.MultiImageAdView;
import com.ss.android.application.article.ad.view.card.venus.small.DetailArticleAdView;
import com.ss.android.application.article.ad.view.card.venus.small.DetailArticleSmallAdView;
import com.ss.android.application.article.ad.view.card.venus.small.DetailVideoAdView;
import com.ss.android.application.article.ad.view.card.venus.small.DetailVideoSmallAdView;
import com.ss.android.application.article.ad.view.card.venus.small.FeedAdView;
import com.ss.android.application.article.ad.view.card.venus.small.FeedSmallAdView;
import com.ss.android.utils.app.SingletonHolder;
import com.ss.android.utils.kit.Logger;

public class AdDetailViewFactory implements AdViewProvider {
    /**
     * Fixed tag for the debug log written on each view creation.
     */
    private static final String TAG = "g";

    /**
     * SingletonHolder builds the factory lazily through createInstance, and getInstance returns
     * the held instance.
     */
    private static SingletonHolder<AdDetailViewFactory> instanceHolder = new SingletonHolder<AdDetailViewFactory>() {
        @Override
        protected AdDetailViewFactory createInstance() {
            return new AdDetailViewFactory();
        }
    };

    public static AdDetailViewFactory getInstance() {
        return instanceHolder.get();
    }

    @Override
    public int getViewType(ArticleAd ad) {
        // Category outranks every other rule, and any positive result returns at once.
        final int errorType = mapToErrorViewType(ad);
        if (errorType > 0) {
            return errorType;
        }

        if (AdTypes.isType6(ad)) {
            return VIEW_TYPE_LARGE_POST_VIDEO;
        }

        // Type 7 becomes the multi-image card only for TT ads; other type-7 ads fall through to
        // the mappers.
        if (AdTypes.isType7(ad) && ArticleAd.isTtAd(ad)) {
            return VIEW_TYPE_DETAIL_MULTI_IMAGE;
        }

        // The mapper's code is used directly as the view type. A non-TT ad with substyle 6 on the
        // feed path maps to 4005, which is built as LargeVideoAdView. A TT ad with substyle 200 on
        // the detail path maps to 5004, which is built as DetailVideoAdView.
        return AdTypes.applyVideoSetting(ad) ? AdFeedTypeMapper.mapToErrorViewType(ad) : AdDetailTypeMapper.mapToDetailErrorType(ad);
    }

    private static int mapToErrorViewType(ArticleAd ad) {
        // Zero or negative categories return 0, which getViewType reads as no match, and so do
        // categories other than the two listed.
        if (ad.category <= 0){
            return 0;
        }

        switch (ad.category) {
            // 100001 gives 5005 and is built as VideoAdView; 100002 gives 5001 and is built as
            // ArticleAdView.
            case 100001: {
                return VIEW_TYPE_VIDEO;
            }

            case 100002: {
                return VIEW_TYPE_ARTICLE;
            }

            default:
                return 0;
        }
    }

    @Override
    public AdCardInterface createView(Context context, ArticleAd ad) {
        // The type is recomputed from the ad on each call, and nothing is cached.
        int viewType = getViewType(ad);
        return createViewByType(context, viewType);
    }

    /**
     * Builds a new view on each call. A type with no case leaves adView null, and the caller
     * receives that null after the type is logged.
     */
    private static AdCardInterface createViewByType(Context context, int viewType) {
        BaseAdView adView = null;
        switch (viewType) {
            case VIEW_TYPE_LARGE_ARTICLE: {
                adView = new LargeArticleAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_VIDEO: {
                adView = new LargeVideoAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_GIF: {
                adView = new LargeGifAdView(context);
                break;
            }
            case VIEW_TYPE_DETAIL_ARTICLE: {
                adView = new DetailArticleSmallAdView(context);
                break;
            }
            case VIEW_TYPE_DETAIL_VIDEO: {
                adView = new DetailVideoSmallAdView(context);
                break;
            }
            case VIEW_TYPE_FEED_ARTICLE: {
                adView = new FeedSmallAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_POST_VIDEO: {
                adView = new PostVideoAdView(context);
                break;
            }
            case VIEW_TYPE_FEED_GIF: {
                adView = new GifAdView(context);
                break;
            }
            case VIEW_TYPE_DETAIL_MULTI_IMAGE: {
                adView = new MultiImageAdView(context);
                break;
            }
            case VIEW_TYPE_VIDEO: {
                adView = new VideoAdView(context);
                break;
            }
            case VIEW_TYPE_ARTICLE: {
                adView = new ArticleAdView(context);
                break;
            }
            case VIEW_TYPE_FEED_COUNTER: {
                adView = new FeedAdView(context);
                break;
            }
            case VIEW_TYPE_DETAIL_VIDEO_COUNTER: {
                adView = new DetailVideoAdView(context);
                break;
            }
            case VIEW_TYPE_DETAIL_ARTICLE_COUNTER: {
                adView = new DetailArticleAdView(context);
                break;
            }
        }
        Logger.debug(TAG, "adView type-->" + viewType);
        return adView;
    }

    /**
     * 4001, 4005 and 4007 equal AdFeedTypeMapper's non-TT error codes, and 4002, 4004 and 4006
     * equal AdDetailTypeMapper's. getViewType produces 4003 only for type-6 ads.
     */
    private static final int VIEW_TYPE_LARGE_ARTICLE = 4001;
    private static final int VIEW_TYPE_FEED_ARTICLE = 4002;
    private static final int VIEW_TYPE_LARGE_POST_VIDEO = 4003;
    private static final int VIEW_TYPE_LARGE_VIDEO = 4005;
    private static final int VIEW_TYPE_DETAIL_ARTICLE = 4006;
    private static final int VIEW_TYPE_LARGE_GIF = 4007;
    private static final int VIEW_TYPE_DETAIL_VIDEO = 4004;

    /**
     * 5001, 5005 and 5007 equal the TT feed error codes, and 5002, 5004 and 5006 equal the TT
     * detail error codes. 5001 and 5005 also come from the two categories, and 5003 only from TT
     * type-7 ads.
     */
    private static final int VIEW_TYPE_ARTICLE = 5001;
    private static final int VIEW_TYPE_FEED_COUNTER = 5002;
    private static final int VIEW_TYPE_DETAIL_VIDEO_COUNTER = 5004;
    private static final int VIEW_TYPE_DETAIL_ARTICLE_COUNTER = 5006;
    private static final int VIEW_TYPE_FEED_GIF = 5007;
    private static final int VIEW_TYPE_VIDEO = 5005;
    private static final int VIEW_TYPE_DETAIL_MULTI_IMAGE = 5003;
}
