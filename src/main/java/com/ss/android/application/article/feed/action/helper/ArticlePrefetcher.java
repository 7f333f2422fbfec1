/*
 * Warms up an article before it is opened, taking one path per article. Articles for which
 * shouldUseTranscode is true are loaded through one lazily built ArticleWebLoader, those for which
 * isExternalLink is true go to the prefetch strategy picked by the detail web preload setting, and
 * others that still need content are queued on an AsyncLoader when the network is available. For
 * queued articles, doInBackground looks for a cached or loadable detail with a share URL, and
 * onLoaded marks the article content-loaded when one is found. After release the queue is gone, so
 * further queued prefetches and resumeLoading do nothing.
 */
package com.ss.android.application.article.feed.action.helper;

import android.content.Context;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.newdetail.ArticleWebLoader;
import com.ss.android.application.article.detail.newdetail.PrefetchStrategyFactory;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.network.utils.NetworkStatus;
import com.ss.android.utils.kit.string.StringUtils;

public class ArticlePrefetcher {
    private Context context;

    /**
     * Overwritten by each prefetchArticle call, so they describe only the most recent article.
     */
    private boolean isNativeAd = false;

    private boolean isWebArticle = false;

    private ArticleWebLoader detailHelper;
    private AsyncLoader<String, Article, Void, Void, Boolean> prefetchLoader;

    public ArticlePrefetcher(Context context) {
        this.context = context;
        // loadCallback is a field initializer, which runs before this constructor body, so it is
        // already set here.
        this.prefetchLoader = new AsyncLoader<>(32, 1, loadCallback);
    }

    public void prefetchArticle(Article article) {
        if (article == null) {
            return;
        }
        isNativeAd = article.shouldUseTranscode();
        isWebArticle = article.isExternalLink();
        if (isNativeAd) {
            // The flag is set before loading, so an article goes through the transcode path at
            // most once.
            if (!article.isPreloadedNativeTransCode()) {
                article.setPreloadedNativeTransCode(true);
                if (detailHelper == null) {
                    detailHelper = new ArticleWebLoader(context, null, true, null);
                }
                detailHelper.loadArticle(article);
            }
        } else if (isWebArticle) {
            PrefetchStrategyFactory st = PrefetchStrategyFactory.getInstance(
                    DisplaySettings.getInstance().detailWebPreload.getValue().intValue()
            );
            if (st != null) {
                st.prefetch(article.mArticleUrl);
            }
        } else if (article.needsContentLoad() &&
                NetworkStatus.getInstance().isNetworkAvailable()) {
            if (prefetchLoader != null) {
                prefetchLoader.load(article.getItemKey(), article, null, null);
            }
        }
    }

    public void resumeLoading() {
        if (prefetchLoader != null) {
            prefetchLoader.resume();
        }
    }

    public void release() {
        if (prefetchLoader != null) {
            prefetchLoader.stop();
        }
        prefetchLoader = null;
    }

    private boolean hasCachedContent(Article article) {
        if (article == null) {
            return false;
        }
        DetailArticleInfo cachedArticle = null;
        try {
            ArticleCache cache = ArticleCache.getInstance(context);
            if (cache != null) {
                cachedArticle = cache.queryDetail(article, false);
            }
            // A cached detail counts only with a non-empty shareUrl; otherwise the detail loader
            // is tried, and any Throwable makes the result false.
            if (cachedArticle != null && !StringUtils.isEmpty(cachedArticle.shareUrl)) {
                return true;
            }
            cachedArticle = ArticleQueryThread.loadArticleDetail(cache, article.mGroupId, article.mItemId, article.mAggrType, false, null, false);
        } catch (Throwable e) {
            return false;
        }
        if (cachedArticle != null && !StringUtils.isEmpty(cachedArticle.shareUrl)) {
            return true;
        }
        return false;
    }

    private void setContentLoaded(Article article, boolean succ) {
        // Only ever sets the flag; a failed check leaves an earlier true in place.
        if (succ) {
            if (article != null) {
                article.mContentLoaded = true;
            }
        }
    }

    AsyncLoader.LoaderCallback<String, Article, Void, Void, Boolean> loadCallback = new AsyncLoader.LoaderCallback<String, Article, Void, Void, Boolean>() {
        @Override
        public Boolean doInBackground(String url, Article data, Void extra) {
            return hasCachedContent(data);
        }

        @Override
        public void onLoaded(String url, Article data, Void extra, Void exData, Boolean code) {
            setContentLoaded(data, code);
        }
    };
}
