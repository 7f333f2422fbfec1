/*
 * Fetches the detail info of an article through two KeyedCache instances and reports each result
 * to a listener that is held weakly. preloadArticle feeds articleCache, whose callback queries
 * ArticleCache.queryDetail directly. loadArticle feeds detailCache, whose callback goes through
 * fetchArticleDetail and ArticleQueryThread. Each loadInBackground passes "article == null" on as
 * its flag, and each onLoaded reports to onArticleLoaded or onKeyedArticleLoaded. pause, resume
 * and release forward to both caches, articleCache first.
 */
package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.async.loader.KeyedCache;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class ArticleDetailLoader {
    public interface LoadListener {
        void onArticleLoaded(Article article, SpipeItem retainObj, DetailArticleInfo info);
        void onKeyedArticleLoaded(String key, Article article, DetailArticleInfo info);
    }

    private Context context;
    /**
     * Held weakly so the loader does not keep the listener alive; once it is collected, both
     * onLoaded callbacks find get() null and drop the result.
     */
    private WeakReference<LoadListener> listener;
    private ArticleCache cache;

    KeyedCache.Callback<String, Article, SpipeItem, Void, DetailArticleInfo> articleCallback =
            new KeyedCache.Callback<String, Article, SpipeItem, Void, DetailArticleInfo>() {
                @Override
                public DetailArticleInfo loadInBackground(String s, Article article, SpipeItem data) {
                    // The clear flag given to queryDetail is true only when the load was started
                    // without an Article.
                    return fetchFromAppCore(data, article == null);
                }

                @Override
                public void onLoaded(String s, Article article, SpipeItem data, Void param, DetailArticleInfo result) {
                    LoadListener l = listener.get();
                    if (l != null) {
                        l.onArticleLoaded(article, data, result);
                    }
                }
            };

    public ArticleDetailLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = new WeakReference<>(listener);
        cache = ArticleCache.getInstance(this.context);

        // Both callback fields are ready here although they are declared further down, because
        // field initializers run before the constructor body.
        articleCache = new KeyedCache<>(6, 1, articleCallback);
        detailCache = new KeyedCache<>(detailCallback);
    }

    public void preloadArticle(String key, Article article, SpipeItem data) {
        articleCache.load(key, article, data, null);
    }

    /**
     * Any exception from queryDetail is swallowed, so the listener sees a null info both on
     * failure and on a miss.
     */
    private DetailArticleInfo fetchFromAppCore(SpipeItem spipeItem, boolean clear) {
        try {
            return cache.queryDetail(spipeItem, clear);
        } catch (Exception e) {
        }
        return null;
    }

    KeyedCache<String, Article, SpipeItem, Void, DetailArticleInfo> articleCache;
    KeyedCache<String, Article, SpipeItem, Void, DetailArticleInfo> detailCache;

    KeyedCache.Callback<String, Article, SpipeItem, Void, DetailArticleInfo> detailCallback =
            new KeyedCache.Callback<String, Article, SpipeItem, Void, DetailArticleInfo>() {
                @Override
                public DetailArticleInfo loadInBackground(String s, Article article, SpipeItem data) {
                    return fetchArticleDetail(data, article == null);
                }

                @Override
                public void onLoaded(String s, Article article, SpipeItem data, Void param, DetailArticleInfo result) {
                    LoadListener l = listener.get();
                    if (l != null) {
                        l.onKeyedArticleLoaded(s, article, result);
                    }
                }
            };

    public void loadArticle(String key, Article article, SpipeItem item) {
        detailCache.load(key, article, item, null);
    }


    /**
     * Returns null without a query for a null item, a negative group id, or an Article that should
     * use transcode; a group id of 0 still passes. Any Throwable, Errors included, is logged at
     * debug level and also yields null. From detailCallback, enableCache is true only when no
     * Article came with the load.
     */
    DetailArticleInfo fetchArticleDetail(SpipeItem article, boolean enableCache) {
        if (article == null || article.mGroupId < 0) return null;

        if (article instanceof Article && ((Article) article).shouldUseTranscode()) {
            return null;
        }

        DetailArticleInfo info = null;
        try {
            info = ArticleQueryThread.loadArticleDetail(cache, article.mGroupId, article.mItemId,
                    article.mAggrType, enableCache, null, article.mFromPush);
        } catch (Throwable e) {
            Logger.d("DetailLoader", "get article detail exception: " + e);
        }
        return info;
    }


    /**
     * Stops both caches; the null checks keep release, pause and resume from failing if a cache
     * field has been cleared.
     */
    public void release() {
        if (articleCache != null)
            articleCache.stop();
        if (detailCache != null)
            detailCache.stop();
    }

    public void pause() {
        if (articleCache != null)
            articleCache.pause();
        if (detailCache != null)
            detailCache.pause();
    }

    public void resume() {
        if (articleCache != null)
            articleCache.resume();
        if (detailCache != null)
            detailCache.resume();
    }
}
