/*
 * Singleton AdViewProvider that chooses and builds the main ad cards. getViewType may first
 * rewrite the ad's style fields, then tries the category, AdTypes types 6, 7 (TT only) and 8, and
 * finally the feed or detail mapper chosen by AdTypes.applyVideoSetting. createView hands the
 * number to the public createViewByType. getViewType writes adStyle and adSubstyle on the ad it is
 * given, so asking for a type can change the ad. The mapper classes keep their constants private,
 * so the numbers here repeat theirs and must stay in step.
 */
package com.ss.android.application.article.ad.view.factory;

import android.content.Context;

import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.gallery.GalleryAdView;
import com.ss.android.application.article.ad.view.large.FbLargeArticleAdView;
import com.ss.android.application.article.ad.view.large.FbLargeArticleFullColumnAdView;
import com.ss.android.application.article.ad.view.large.LargeArticleAdView;
import com.ss.android.application.article.ad.view.large.LargeArticleFullColumnAdView;
import com.ss.android.application.article.ad.view.large.LargeVideoAdView;
import com.ss.android.application.article.ad.view.large.LargeVideoAdView2;
import com.ss.android.application.article.ad.view.large.LargeVideoCircleIconAdView;
import com.ss.android.application.article.ad.view.large.LightSourceAdView;
import com.ss.android.application.article.ad.view.large.OldLargeArticleAdView;
import com.ss.android.application.article.ad.view.large.OldLargeVideoAdView;
import com.ss.android.application.article.ad.view.large.TtLargeArticleAdView;
import com.ss.android.application.article.ad.view.large.TtLargeVideoAdView;
import com.ss.android.application.article.ad.view.template.feed.multiimage.MultiImageAdView;
import com.ss.android.application.article.ad.view.small.SmallAppAdView;
import com.ss.android.application.article.ad.view.small.SmallContentAdView;
import com.ss.android.application.article.ad.view.small.SmallImageDarkBottomAdView;
import com.ss.android.application.article.ad.view.small.SmallImageFbAdView;
import com.ss.android.application.article.ad.view.small.SmallImageOldAdView;
import com.ss.android.application.article.ad.view.small.SmallLightBottomAdView;
import com.ss.android.application.article.ad.view.videoend.VideoEndAdView;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.app.SingletonHolder;
import com.ss.android.utils.kit.Logger;

public class AdViewFactory implements AdViewProvider {
    /**
     * Fixed tag for the debug log written on each view creation.
     */
    private static final String TAG = "a";

    /**
     * SingletonHolder builds the factory lazily through createInstance, and getInstance returns
     * the held instance.
     */
    private static SingletonHolder<AdViewFactory> instanceHolder = new SingletonHolder<AdViewFactory>() {
        @Override
        protected AdViewFactory createInstance() {
            return new AdViewFactory();
        }
    };

    public static AdViewFactory getInstance() {
        return instanceHolder.get();
    }

    @Override
    public int getViewType(ArticleAd ad) {
        // Runs before every check, so a debug override of adSubstyle steers each mapper below.
        applyStatisticSettings(ad);
        // Category outranks every other rule, and any positive result returns at once.
        final int specialType = resolveSpecialType(ad);
        if (specialType > 0) {
            return specialType;
        }

        if (AdTypes.isType6(ad)) {
            return VIEW_TYPE_VIDEO_END;
        }

        // Type 7 becomes the multi-image card only for TT ads; other type-7 ads fall through to
        // the later checks.
        if (AdTypes.isType7(ad) && ArticleAd.isTtAd(ad)) {
            return VIEW_TYPE_MULTI_IMAGE;
        }

        // Type 8 yields the gallery card here, while AdDetailViewFactory has no gallery case.
        if (AdTypes.isType8(ad)) {
            return VIEW_TYPE_GALLERY;
        }

        // When applyVideoSetting returns true the feed mappers decide; otherwise the detail
        // mappers do.
        return AdTypes.applyVideoSetting(ad) ? getFeedTypeView(ad) : getDetailTypeView(ad);
    }

    /**
     * A setting of 0 leaves the ad's own value. For example, a configured substyle of 12 makes an
     * ad handled by AdFeedTypeMapper resolve to 2007, which is built as LightSourceAdView.
     */
    private static void applyStatisticSettings(ArticleAd ad) {
        // Non-zero style values from the settings replace the ad's own ones
        if (StatisticConfig.isDebugMode()) {
            if (SettingsManager.getInstance().getAdStyle() != 0) {
                ad.adStyle = SettingsManager.getInstance().getAdStyle();
            }
            if (SettingsManager.getInstance().getAdSubstyle() != 0) {
                ad.adSubstyle = SettingsManager.getInstance().getAdSubstyle();
            }
        }
    }

    /**
     * Sets adStyle to 9 as well as choosing the type, so the ad leaves with a changed style.
     * Categories of 0 or below, and other values, return 0 and leave the ad untouched.
     */
    private static int resolveSpecialType(ArticleAd ad) {
        if (ad.category <= 0){
            return 0;
        }

        switch (ad.category) {
            // 100001 gives 1003, built as LargeVideoAdView2; 100002 gives 1001, built as
            // TtLargeArticleAdView.
            case 100001: {
                ad.adStyle = 9;
                return VIEW_TYPE_TT_SMALL_VIDEO;
            }

            case 100002: {
                ad.adStyle = 9;
                return VIEW_TYPE_TT_LARGE_ARTICLE;
            }

            default:
                return 0;
        }
    }

    /**
     * FB or HB ads use AdVideoTypeMapper only when the display mode is 1; otherwise, and for all
     * other ads, AdDetailTypeMapper decides.
     */
    private static int getDetailTypeView(ArticleAd ad) {
        if (ArticleAd.isFbOrHbAd(ad) && isAdModeEnabled()) {
            return AdVideoTypeMapper.mapToVideoViewType(ad);
        }

        return AdDetailTypeMapper.mapToDetailViewType(ad);
    }

    /**
     * The same gate chooses AdSecondaryTypeMapper over AdFeedTypeMapper; through this gate the
     * secondary mapper never sees a non-FB/HB ad, so it never returns 0 here.
     */
    private static int getFeedTypeView(ArticleAd ad) {
        if (ArticleAd.isFbOrHbAd(ad) && isAdModeEnabled()) {
            return AdSecondaryTypeMapper.mapToSecondaryViewType(ad);
        }

        return AdFeedTypeMapper.mapToFeedViewType(ad);
    }

    @Override
    public AdCardInterface createView(Context context, ArticleAd ad) {
        // The type is recomputed on each call, which reapplies the debug settings and the category
        // rewrite to the ad.
        int viewType = getViewType(ad);
        return createViewByType(context, viewType);
    }

    /**
     * Public so a caller holding a type number can build a view without an ad. A number with no
     * case, 0 included, yields null after logging.
     */
    public static AdCardInterface createViewByType(Context context, int viewType) {
        AdCardInterface adView = null;
        switch (viewType) {
            case VIEW_TYPE_TT_LARGE_ARTICLE: {
                adView = new TtLargeArticleAdView(context);
                break;
            }
            case VIEW_TYPE_TT_VIDEO_LARGE_AD: {
                adView = new TtLargeVideoAdView(context);
                break;
            }
            case VIEW_TYPE_TT_SMALL_VIDEO: {
                adView = new LargeVideoAdView2(context);
                break;
            }
            case VIEW_TYPE_TT_SMALL_CONTENT: {
                adView = new SmallContentAdView(context);
                break;
            }
            case VIEW_TYPE_TT_SMALL_APP: {
                adView = new SmallAppAdView(context);
                break;
            }
            case VIEW_TYPE_MULTI_IMAGE: {
                adView = new MultiImageAdView(context);
                break;
            }
            case VIEW_TYPE_OLD_LARGE_ARTICLE: {
                adView = new OldLargeArticleAdView(context);
                break;
            }
            case VIEW_TYPE_OLD_LARGE_VIDEO: {
                adView = new OldLargeVideoAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_ARTICLE_FULL_COLUMN: {
                adView = new LargeArticleFullColumnAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_ARTICLE_ENTERTAINMENT: {
                adView = new LargeArticleAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_VIDEO_ENTERTAINMENT: {
                adView = new LargeVideoAdView(context);
                break;
            }
            case VIEW_TYPE_LARGE_VIDEO_CIRCLE_ICON: {
                adView = new LargeVideoCircleIconAdView(context);
                break;
            }
            case VIEW_TYPE_FB_LIGHT_SOURCE: {
                adView = new LightSourceAdView(context);
                break;
            }
            case VIEW_TYPE_FB_LARGE_ARTICLE: {
                adView = new FbLargeArticleAdView(context);
                break;
            }
            case VIEW_TYPE_FB_LARGE_ARTICLE_FULL_COLUMN: {
                adView = new FbLargeArticleFullColumnAdView(context);
                break;
            }
            case VIEW_TYPE_SMALL_IMAGE_FB: {
                adView = new SmallImageFbAdView(context);
                break;
            }
            case VIEW_TYPE_SMALL_IMAGE_OLD: {
                adView = new SmallImageOldAdView(context);
                break;
            }
            case VIEW_TYPE_SMALL_IMAGE_DARK: {
                adView = new SmallImageDarkBottomAdView(context);
                break;
            }
            case VIEW_TYPE_SMALL_IMAGE_LIGHT: {
                adView = new SmallLightBottomAdView(context);
                break;
            }
            case VIEW_TYPE_VIDEO_END: {
                adView = new VideoEndAdView(context);
                break;
            }
            case VIEW_TYPE_GALLERY: {
                adView = new GalleryAdView(context);
            }
        }
        Logger.debug(TAG, "adView type-->" + viewType);
        return adView;
    }

    /**
     * Reads the display mode from AdManager's ad data on every call, and null or any value other
     * than 1 means disabled.
     */
    private static boolean isAdModeEnabled() {
        final Integer displayMode = AdManager.getInstance().getAdData().getDisplayMode();
        // The null check must come first, because comparing a null Integer with 1 unboxes it and
        // throws NullPointerException.
        return displayMode != null && displayMode == 1;
    }

    /**
     * 1001 to 1005 equal values from AdFeedTypeMapper and AdDetailTypeMapper. 1006 is produced
     * only here, for TT type-7 ads.
     */
    private static final int VIEW_TYPE_TT_LARGE_ARTICLE = 1001;
    private static final int VIEW_TYPE_TT_VIDEO_LARGE_AD = 1002;
    private static final int VIEW_TYPE_TT_SMALL_VIDEO = 1003;
    private static final int VIEW_TYPE_TT_SMALL_CONTENT = 1004;
    private static final int VIEW_TYPE_TT_SMALL_APP = 1005;
    private static final int VIEW_TYPE_MULTI_IMAGE = 1006;

    /**
     * These equal AdFeedTypeMapper.mapToFeedViewType's results for non-TT substyles.
     */
    private static final int VIEW_TYPE_OLD_LARGE_ARTICLE = 2001;
    private static final int VIEW_TYPE_OLD_LARGE_VIDEO = 2002;
    private static final int VIEW_TYPE_LARGE_ARTICLE_FULL_COLUMN = 2003;
    private static final int VIEW_TYPE_LARGE_ARTICLE_ENTERTAINMENT = 2004;
    private static final int VIEW_TYPE_LARGE_VIDEO_ENTERTAINMENT = 2005;
    private static final int VIEW_TYPE_LARGE_VIDEO_CIRCLE_ICON = 2006;
    private static final int VIEW_TYPE_FB_LIGHT_SOURCE = 2007;

    /**
     * Produced by AdSecondaryTypeMapper, 2101 for substyle 5 and 2102 otherwise.
     */
    private static final int VIEW_TYPE_FB_LARGE_ARTICLE = 2101;
    private static final int VIEW_TYPE_FB_LARGE_ARTICLE_FULL_COLUMN = 2102;

    /**
     * 5 and 7 come only from getViewType, for AdTypes types 6 and 8. 3101 comes from
     * AdVideoTypeMapper, and 3001 to 3003 come from AdDetailTypeMapper.
     */
    private static final int VIEW_TYPE_VIDEO_END = 5;
    private static final int VIEW_TYPE_SMALL_IMAGE_FB = 3101;
    private static final int VIEW_TYPE_SMALL_IMAGE_OLD = 3001;
    private static final int VIEW_TYPE_SMALL_IMAGE_DARK = 3002;
    private static final int VIEW_TYPE_SMALL_IMAGE_LIGHT = 3003;
    private static final int VIEW_TYPE_GALLERY = 7;
}
