package com.ss.android.application.article.feed;

/**
 * Receives the result of an ArticleQueryThread run, on the main thread, through a FeedHandler.
 */
public interface FeedLoadListener {
    void onFeedLoaded(boolean success, ArticleQueryObj query);
}
