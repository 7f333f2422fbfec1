package com.ss.android.application.article.feed;

/**
 * Receives the result of an ArticleQueryThread run, on the main thread, through a FeedHandler.
 */
public interface FeedLoadListener {
    void onFeedLoaded(boolean success, ArticleQueryObj query);

    /** How far a running query has come; nothing by default. */
    default void onQueryProgress(int progress) {
    }

    /** The page of results now loading; nothing by default. */
    default void onPageChanged(int page) {
    }
}
