package com.ss.android.application.article.feed.cache;

/**
 * A store of the raw response of a feed query. ArticleQueryThread reads a query's response from
 * it when it can, and writes a fetched response back when it can.
 */
public interface FeedResponseCache {
    boolean canRead();

    String read();

    boolean canWrite();

    void write(String response);
}
