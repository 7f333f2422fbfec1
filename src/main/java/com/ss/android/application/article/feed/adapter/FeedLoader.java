/*
 * Fetches pages of feed cells on a background query thread and posts the merged result on the
 * EventBus as a FeedArticleState. loadArticles keeps the caller's current list, bumps the page
 * index and starts a query. onFeedLoaded, the callback handed to FeedHandler, merges the parsed
 * reply into that list, sorts it, drops cells without an article and posts the state. The page
 * index doubles as the request id, so only the reply to the newest request is merged.
 */
package com.ss.android.application.article.feed.adapter;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.state.FeedArticleState;
import com.ss.android.article.pagenewark.ArticleApplication;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FeedLoader implements FeedLoadListener {

    private final FeedHandler feedListener;
    private List<CellRef> articles;
    private WeakReference<ArticleQueryThread> requestRef;
    private boolean loading;
    private int pageIndex;
    private long lastReadTime;

    public FeedLoader() {
        loading = false;
        feedListener = new FeedHandler(this);
    }

    public void loadArticles(List<CellRef> current) {
        // Repeat calls are ignored while a request is outstanding. onFeedLoaded clears the flag on
        // every result, stale or failed.
        if (loading) return;
        // The query time is the smaller of lastReadTime and the last current cell's behotTime: 500
        // and 300 give 300.
        long lastTime = lastReadTime;
        if (current.size() > 0) {
            CellRef cell = current.get(current.size() - 1);
            if (lastTime > cell.behotTime) {
                lastTime = cell.behotTime;
            }
        }
        // Kept for onFeedLoaded, which merges the reply into this same list.
        this.articles = current;
        loading = true;
        pageIndex++;
        String primaryCategory = "350";
        String secondCategory = "";
        ArticleQueryObj q = new ArticleQueryObj(1, pageIndex, primaryCategory, secondCategory, false, 0L, lastTime,
                20, false, false, null, null, null, "", "General");
        q.hasLocalLoaded = false;
        q.forceRefreshAfterLocalLoaded = false;
        // A still-running earlier thread is cancelled before the new one starts; the loader holds
        // the thread only through a weak reference.
        cancelRequest();
        ArticleQueryThread thread = new ArticleQueryThread(ArticleApplication.getInstance(), feedListener, q);
        thread.start();
        requestRef = new WeakReference<ArticleQueryThread>(thread);
    }

    @Override
    public void onFeedLoaded(boolean success, ArticleQueryObj obj) {
        FeedArticleState state = new FeedArticleState();
        state.hasArticles = false;
        loading = false;
        // A failure, a null result, or a reply whose reqId differs from the latest pageIndex posts
        // a state with hasArticles false and no articles.
        if (success && obj != null && pageIndex == obj.reqId) {
            List<CellRef> arrayList = AppData.getInstance().parseCellRefs(obj.data);
            List<CellRef> v = ArticleListUtils.mergeFeedLists(this.articles, arrayList, false);

            // bottomTime advances lastReadTime only when it is positive.
            if (obj.bottomTime > 0) {
                lastReadTime = obj.bottomTime;
            }
            if (v != null && !v.isEmpty()) {
                Collections.sort(v, new ArticleComparator(0));
                state.articles = v;
            }
            // Cells without an article are removed after sorting; hasArticles is true for any
            // accepted reply, even when articles stays null.
            if (state.articles != null) {
                Iterator<CellRef> i = state.articles.iterator();
                while (i.hasNext()) {
                    CellRef cellRef = i.next();
                    if (cellRef.article == null) {
                        i.remove();
                    }
                }
            }

            state.hasArticles = true;
            org.greenrobot.eventbus.EventBus.getDefault().post(state);
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(state);
        }
    }

    private void cancelRequest() {
        ArticleQueryThread oldThread = requestRef != null ? requestRef.get() : null;
        if (oldThread != null) {
            oldThread.cancel();
        }
        requestRef = null;
    }

    @Override
    public void onPageChanged(int page) {

    }
}
