/*
 * Loads cells for a discovery panel. requestCard builds a query from the given cell's load-more
 * category, behot time and category parameters, and runs it on an ArticleQueryThread. FeedHandler
 * routes the result back to onFeedLoaded, which gives listener either the list or a failure.
 */
package com.ss.android.application.article.feed.breakingcard;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.article.pagenewark.ArticleApplication;

import java.util.List;

public class BreakingNewsRequester implements FeedLoadListener {

    private final FeedHandler callback = new FeedHandler(this);
    /**
     * Incremented before each request, so every query carries a new id.
     */
    private int requestId;
    /**
     * Must be set before a result arrives, because onFeedLoaded calls it without a null check.
     */
    public DiscoveryPanel.DiscoveryPanelListener listener;

    public void requestCard(final CellRef article) {
        requestId++;
        ArticleQueryObj queryObj = new ArticleQueryObj(1, requestId, article.loadMoreCategory,
                "", false, 0L, article.behotTime,
                4, false, false,  null, null, null,
                 article.categoryParameter, "Discovery");
        queryObj.hasLocalLoaded = false;
        queryObj.forceRefreshAfterLocalLoaded = false;
        ArticleQueryThread query = new ArticleQueryThread(ArticleApplication.getInstance(), callback, queryObj);
        query.start();
    }

    @Override
    public void onFeedLoaded(boolean success, ArticleQueryObj obj) {
        List<CellRef> articles = obj.data;
        // A successful load with null or empty data is also treated as a failure.
        if (!success || articles == null || articles.size() < 1) {
            listener.onFailed();
            return;
        }
        listener.onLoaded(articles);
    }

    @Override
    public void onQueryProgress(int value) {

    }
}
