/*
 * Related-list entry with an optional article and ad; hasArticle needs a group id above 1.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.ArticleAd;

public class RelatedItem {
    public ArticleRelated article;
    public ArticleAd adInfo;

    public boolean hasArticle() {
        return article != null && article.mGroupId > 1;
    }

    public boolean hasAd() {
        return adInfo != null;
    }
}
