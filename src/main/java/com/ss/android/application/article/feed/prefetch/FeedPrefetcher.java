/*
 * Starts one feed request at launch, before the feed screen asks for it, and hands the result to
 * the first matching query. prefetch runs only while StartInitConfig has no saved config.
 * requestFeed builds the query and runs it on an ArticleQueryThread, whose callback stores the
 * outcome in static volatile fields and wakes waiters on the shared lock. takePrefetched checks
 * that the caller's query matches the pending one and returns the result, blocking until the
 * request finishes if needed. Only one request is tracked, so a second prefetch replaces
 * pendingRequest.
 */
package com.ss.android.application.article.feed.prefetch;

import android.text.TextUtils;

import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.article.pagenewark.ArticleApplication;

public class FeedPrefetcher {

    public static volatile boolean enabled = true;
    /**
     * Set by prefetch. While it is false, takePrefetched returns null at once.
     */
    public static volatile boolean prefetchOnLaunch;

    //请求状态
    private static volatile boolean fetchSucceeded;
    private static volatile boolean fetchFinished = false;
    /**
     * Query of the current prefetch. takePrefetched matches callers against its category, config
     * mark and bottom tab, and clears it when a wait yields nothing.
     */
    private static volatile ArticleQueryObj pendingRequest;
    private static volatile ArticleQueryObj fetchedResult;
    private static final Object lock = new Object();

    public static void prefetch(String tab) {
        prefetchOnLaunch = !StartInitConfig.getInstance().isConfigSaved();

        if (!prefetchOnLaunch) {
            return;
        }

        requestFeed(tab);
    }

    /**
     * The video tab maps to category 13 with the name Video; any other tab maps to 0 with General.
     * Always returns true.
     */
    private static boolean requestFeed(String tab) {
        String category = "0";
        String categoryName = "General";
        if (TextUtils.equals(tab, "video")) {
            category = "13";
            categoryName = "Video";
        }
        // The callback takes this same lock to notify. Because it runs on the query thread, it
        // waits until this block exits.
        synchronized (lock) {
            pendingRequest = new ArticleQueryObj(
                    1, 10000, category, "general", false, 0L, 0L, 5,
                    false, false, null, null, null, "", categoryName);

            pendingRequest.hasFullData = true;
            pendingRequest.articleSource = new ArticleSource() {
                @Override
                public void onQueryResult(boolean hasMoreData, ArticleQueryObj obj) {
                    // hasMoreData serves as the success flag. A false value still marks the fetch
                    // finished, but makes takePrefetched return null.
                    fetchSucceeded = hasMoreData;
                    fetchFinished = true;
                    if (hasMoreData) {
                        prefetchOnLaunch = false;
                    }
                    fetchedResult = obj;
                    // Wakes all callers blocked in takePrefetched; all result fields are written
                    // before the notify, so the waiters see them.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            };

            ArticleQueryThread t = new ArticleQueryThread(ArticleApplication.getInst(), null, pendingRequest);
            t.start();
        }
        return true;
    }

    /**
     * Returns the prefetched query only to a caller whose category, config mark and bottom tab
     * equal the pending query's and whose hasFullData is false. Any other caller gets null.
     */
    public static ArticleQueryObj takePrefetched(ArticleQueryObj obj) {
        if (!prefetchOnLaunch || obj == null || pendingRequest == null) {
            return null;
        }
        if (!(TextUtils.equals(obj.category, pendingRequest.category)
                && TextUtils.equals(obj.categoryConfigMark, pendingRequest.categoryConfigMark)
                && TextUtils.equals(obj.bottomTab, pendingRequest.bottomTab))) {
            return null;
        }
        if (obj.hasFullData) {
            return null;
        }

        // Fast path without the lock when the request has already finished. This path returns
        // fetchedResult without clearing it.
        if (fetchFinished) {
            if (fetchSucceeded) {
                return fetchedResult;
            } else {
                return null;
            }
        }

        // 等待预加载请求返回
        synchronized (lock) {
            try {
                // Waits in a loop on fetchFinished, so a spurious wakeup cannot end the wait
                // early.
                while (!fetchFinished) {
                    lock.wait();
                }
                if (fetchSucceeded) {
                    if (fetchedResult != null) {
                        ArticleQueryObj ret = fetchedResult;
                        // The result is cleared on hand-over, so only one waiter receives it.
                        // Waiters woken later find it null and return null.
                        fetchedResult = null;
                        return ret;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached after a failed fetch, an already taken result, or an interrupt. Dropping
        // pendingRequest makes later calls return null at the first check.
        pendingRequest = null;
        return null;
    }


}
