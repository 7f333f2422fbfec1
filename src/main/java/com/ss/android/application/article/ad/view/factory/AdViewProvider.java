/*
 * Contract both factories implement: getViewType maps an ad to a number, and createView builds the
 * card for that number.
 */
package com.ss.android.application.article.ad.view.factory;

import android.content.Context;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;

public interface AdViewProvider {
    int getViewType(ArticleAd ad);

    AdCardInterface createView(Context context, ArticleAd ad);
}
