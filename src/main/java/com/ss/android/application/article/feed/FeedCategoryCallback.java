package com.ss.android.application.article.feed;

import com.ss.android.application.article.category.CategoryItem;

/**
 * Callbacks a feed list uses to report loading progress and data changes for one category.
 */
public interface FeedCategoryCallback {
    boolean hasMore();

    void onDataChanged(boolean changed);

    void onLoadEnd();

    void onLoadStart();

    CategoryItem getCategory();

    /** Lets the feed consume a back press; true when it did. */
    boolean handleBackPressed();
}
