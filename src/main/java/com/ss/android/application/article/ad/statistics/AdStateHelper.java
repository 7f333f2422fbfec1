/*
 * Sets adSubstyle on ads that AdTypes.isType1 accepts, using 200 to show and 202 to hide, and
 * picks the ad view factory for detail or list screens. updateAdStates applies one of the two
 * values to a detail model's top, bottom and related-item ads. Which value it uses depends on
 * whether the article is a video detail.
 */
package com.ss.android.application.article.ad.statistics;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.ad.view.factory.AdDetailViewFactory;
import com.ss.android.application.article.ad.view.factory.AdViewFactory;
import com.ss.android.application.article.ad.view.factory.AdViewProvider;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.RelatedItem;

/**
 * Utils to help with ad state.
 */
@SuppressWarnings("unused")
public class AdStateHelper {

    public static void updateAdStates(DetailModel data, Article article) {
        if (article == null || data == null) {
            return;
        }

        if (article.isVideoDetailType()) {
            markAdVisible(data.topAdData);
            markAdVisible(data.bottomAdData);
            // Related items whose adInfo is null are skipped by the null check in the marking
            // helpers.
            for (RelatedItem item : data.relatedItems) {
                markAdVisible(item.adInfo);
            }
        } else {
            markAdHidden(data.topAdData);
            markAdHidden(data.bottomAdData);
            for (RelatedItem item : data.relatedItems) {
                markAdHidden(item.adInfo);
            }
        }
    }

    /**
     * Only ever moves an ad to the hidden value 202, and only while AppFeatureCheck.isEnabled
     * returns true; nothing here restores 200.
     */
    public static void markAdHiddenIfNeeded(ArticleAd ad) {
        if (AppFeatureCheck.isEnabled() && ad != null) {
            if (AdTypes.isType1(ad)) {
                ad.adSubstyle = 202;
            }
        }
    }

    private static void markAdVisible(ArticleAd ad) {
        if (ad != null && AdTypes.isType1(ad)) {
            ad.adSubstyle = 200;
        }
    }

    private static void markAdHidden(ArticleAd ad) {
        if (ad != null && AdTypes.isType1(ad)) {
            ad.adSubstyle = 202;
        }
    }

    /**
     * true returns the detail factory singleton, false the list one.
     */
    public static AdViewProvider selectViewStrategy(boolean of_detail) {
        return of_detail ? AdDetailViewFactory.getInstance() : AdViewFactory.getInstance();
    }

}
