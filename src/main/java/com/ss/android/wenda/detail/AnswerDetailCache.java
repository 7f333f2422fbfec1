/*
 * Keeps answer detail data keyed by answer URL in a ten-entry in-memory LRU layered over
 * ArticleCache's persistent store, and does every read and write in ThreadPool background tasks.
 * prefetch requests from the network only when neither layer has the entry, then passes the result
 * to store. store writes the persistent store first and the memory cache second. fetch reads
 * through getCached off the main thread and delivers the result, possibly null, to the callback on
 * the main looper. evict deletes from both layers, and one shared instance comes from getInstance.
 */
package com.ss.android.wenda.detail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.core.thread.ThreadPool;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.wenda.common.pagelist.BackgroundTask;
import com.ss.android.wenda.model.detail.AnswerDetailData;
import com.ss.android.wenda.network.WendaRequests;

public class AnswerDetailCache {
    /**
     * Used by fetch to post results back, so DetailDataCallback always runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most 10 entries and drops the least recently used one when an 11th is put. The
     * androidx LruCache methods are synchronized, so the background tasks can share it.
     */
    private final androidx.collection.LruCache<String, AnswerDetailData> detailCache = new androidx.collection.LruCache<>(10);

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that lazy setup thread-safe.
     */
    private static class AnswerDetailCacheHolder {
        private static AnswerDetailCache instance = new AnswerDetailCache();
    }

    public static AnswerDetailCache getInstance() {
        return AnswerDetailCacheHolder.instance;
    }

    /**
     * A null or empty URL returns at once. Without isForce, nothing happens unless NetworkUtils.e
     * returns WIFI, so isForce is the way to prefetch on other networks.
     */
    public void prefetch(final boolean isForce, final String answerurl) {
        if (TextUtils.isEmpty(answerurl)) {
            return;
        }
        if (!isForce && NetworkUtils.e(AbsApplication.getInstance()) != NetworkUtils.NetworkType.WIFI) {
            return;
        }

        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() {

                // Memory and then disk are checked first, so an answer already cached causes no
                // network request.
                if (getCached(answerurl) == null) {
                    AnswerDetailData data = WendaRequests.getAnswerDetail("", answerurl, "");
                    if (data != null) {
                        // store queues a further background task, so the data reaches the caches
                        // some time after this task ends.
                        store(data, answerurl);
                    }
                }
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    /**
     * The memory entry is removed only when ArticleCache.getInstance returns non-null, together
     * with the persistent delete.
     */
    public void evict(final String answerurl) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() {
                ArticleCache cache = ArticleCache.getInstance(AbsApplication.getInstance());
                if (cache != null) {
                    cache.deleteAnswerDetail(answerurl);
                    detailCache.remove(answerurl);
                }
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    /**
     * The persistent store is written before the memory cache; if ArticleCache is unavailable,
     * neither layer is written.
     */
    public void store(final AnswerDetailData data, final String answerurl) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() {
                ArticleCache cache = ArticleCache.getInstance(AbsApplication.getInstance());
                if (cache != null) {
                    cache.insertAnswerDetail(data);
                    detailCache.put(answerurl, data);
                }
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    /**
     * The callback is always invoked on the main thread, and it receives null when neither layer
     * has the answer or the lookup threw.
     */
    public void fetch(final String answerurl, final DetailDataCallback callback) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() {
                final AnswerDetailData data = getCached(answerurl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataLoaded(data);
                    }
                });
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    /**
     * Read-through lookup: memory first, then ArticleCache. A disk hit is copied into memory so
     * the next read skips disk, and any exception yields null instead of escaping into the
     * background task.
     */
    private AnswerDetailData getCached(String answerurl) {
        try {
            AnswerDetailData data = detailCache.get(answerurl);
            if (data != null) {
                return data;
            }

            ArticleCache cache = ArticleCache.getInstance(AbsApplication.getInstance());
            if (cache == null) {
                return null;
            }

            data = cache.getAnswerDetail(answerurl);
            if (data != null) {
                // a failing memory cache must not hide the loaded data
                try {
                    detailCache.put(answerurl, data);
                } catch (Exception e) {
                }
            }

            return data;
        } catch (Exception e) {
            return null;
        }
    }


    public interface DetailDataCallback {
        void onDataLoaded(AnswerDetailData data);
    }
}
