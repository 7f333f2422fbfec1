package com.ss.android.application.article.feed.card.breaking;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * A list row that holds a breaking card; the feed reaches the card through it. No card type of
 * the feed creates one yet.
 */
public abstract class BreakingCardData extends BaseCardItem {
    public BreakingCardData(ViewGroup viewGroup, Context context, ArticleListAdapter adapter,
                            FeedItemActionListener feedHost, EventParams params) {
        super(viewGroup, context, adapter, feedHost, params);
    }

    public abstract BreakingCard getCard();
}
