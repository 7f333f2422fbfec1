/*
 * Minimal contract for a feed entry: a string key and an integer type.
 */
package com.ss.android.application.article.feed;

public interface FeedItemModel {
    String getKey();

    int getType();
}
