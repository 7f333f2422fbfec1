package com.ss.android.application.article.feed.prefetch;

import com.ss.android.application.article.feed.ArticleQueryObj;

/**
 * Takes the result of an ArticleQueryThread run in place of its handler, on the query thread.
 */
public interface ArticleSource {
    void onQueryResult(boolean success, ArticleQueryObj query);
}
