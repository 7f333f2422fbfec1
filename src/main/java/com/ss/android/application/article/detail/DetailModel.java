/*
 * Holds the loaded state of one detail page, keyed by the final group and item ids. The detail
 * views read it when binding: action visibility and counts, related items, ads, share fields and
 * follow info. DetailViewHolder compares groupId with the bound article's group to decide whether
 * related news may stay visible.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.PreloadAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.subscribe.SubscribeItem;

import java.util.ArrayList;
import java.util.List;

public class DetailModel {
    public final long groupId;
    public final long itemId;
    /**
     * When true, DetailViewHolder shows the dig button as selected and plays the dig animation on
     * request.
     */
    public boolean isVideo;

    public String title;
    public String source;

    public boolean isFollowing;
    public boolean isActionVisible;
    public boolean isFavorable;
    public boolean isShareable;
    public boolean isDeleted;
    public boolean isTop;

    public long publishTime;
    public SubscribeItem subscribeInfo;
    /** The answer's subscription_bar_display: whether the page shows its follow bar. */
    public int subscriptionBarDisplay;
    public PreloadAd adInfo;
    public ArticleAd topAdData;
    public ArticleAd bottomAdData;

    public boolean hasMoreRelated;
    public int categoryId;
    public boolean hasError = false;

    public int pageNumber = 0;

    public boolean isDigged = false;

    /**
     * Final and never null; DetailViewHolder shows the first relatedMax entries and can unfold the
     * rest.
     */
    public final List<RelatedItem> relatedItems = new ArrayList<>();

    public List<Article> relatedArticles;

    public int relatedOffset = 0;

    /**
     * 赞数
     */
    public int diggCount = 0;

    /**
     * DetailViewHolder does not read this; it takes the bury count from the bound Article.
     */
    public int buryCount = 0;

    public int diggState = -1;

    public int buryState = -1;

    public int favorState = -1;

    public int shareCount = -1;

    public int commentTotal = -1;

    public boolean isAdShown = false;

    public int adType = -1;

    public String shareTitle = null;
    public String shareImage = null;
    public String shareDesc = null;
    public String shareUrlText = null;

    public String coverUrl = null;

    public boolean isPlayable = false;

    public ArticleExtraInfo extraInfo;

    /**
     * A value of 0 or less means no limit. For example, 3 with 5 related items binds 3 and shows a
     * load-more row.
     */
    public int relatedMax = 0;

    public int relatedCount = 0;

    /** When this model was fetched, in milliseconds; cached models expire after ten minutes. */
    public long fetchTime;

    public String groupText = null;
    public String referrer = null;

    public DetailModel(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
