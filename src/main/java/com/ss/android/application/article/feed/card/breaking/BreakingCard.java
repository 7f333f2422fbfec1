package com.ss.android.application.article.feed.card.breaking;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * A breaking card that plays its cell's video in the list. The list stops its playing when the
 * list's own video takes over, and rebinds it when the profile of its cover cell is shown again.
 * No card type of the feed creates one yet (CardFactory maps none to it).
 */
public abstract class BreakingCard extends BaseCardItem {
    /** The cell the card shows. */
    public CellRef article;

    public BreakingCard(ViewGroup viewGroup, Context context, ArticleListAdapter adapter,
                        FeedItemActionListener feedHost, EventParams params) {
        super(viewGroup, context, adapter, feedHost, params);
    }

    /** Binds the cell again, logging its impression with the given event. */
    public abstract void rebindArticle(CellRef cell, ArticleListAdapter adapter, ArticleEvents.LogPbEvent event,
                                       boolean force);

    public abstract void stopPlaying();
}
