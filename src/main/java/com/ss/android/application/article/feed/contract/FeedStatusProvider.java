/*
 * Lets callers query a feed's title, category selection, emptiness and loading.
 */
package com.ss.android.application.article.feed.contract;

public interface FeedStatusProvider {
    String getTitle();

    boolean isCategorySelected(final String category);

    boolean isEmpty();

    boolean isLoading();
}
