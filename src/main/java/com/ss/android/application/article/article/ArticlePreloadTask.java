package com.ss.android.application.article.article;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.action.helper.ArticlePrefetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Warms up the articles of cells read from the cache, through the same ArticlePrefetcher paths that
 * the feed uses for bound cells. The cells are copied at once, because the caller gets the same list.
 */
public class ArticlePreloadTask implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ArticlePrefetcher sPrefetcher;

    private final List<CellRef> cells;

    public ArticlePreloadTask(List<CellRef> cells) {
        this.cells = cells == null ? new ArrayList<CellRef>() : new ArrayList<CellRef>(cells);
    }

    @Override
    public void run() {
        final List<Article> articles = new ArrayList<Article>();
        for (CellRef cell : cells) {
            if (cell != null && cell.article != null) {
                articles.add(cell.article);
            }
        }
        if (articles.isEmpty() || BaseApplication.getInstance() == null) {
            return;
        }
        // The prefetch strategies hold WebViews, so the articles are handed on on the main thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sPrefetcher == null) {
                    sPrefetcher = new ArticlePrefetcher(BaseApplication.getInstance());
                }
                for (Article article : articles) {
                    sPrefetcher.prefetchArticle(article);
                }
            }
        });
    }
}
