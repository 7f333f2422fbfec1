package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.feed.FeedCategoryCallback;

/**
 * A page shown in a bottom tab of the main screen.
 */
public interface MainPage {

    /**
     * True when this page takes the feed item of the callback and shows it itself.
     */
    boolean handleFeedItem(FeedCategoryCallback feedCategoryCallback);

    void onFeedItemChanged(FeedCategoryCallback feedCategoryCallback);

    boolean isInteractive();

    /**
     * The page's tab became the active one.
     */
    default void onTabActivated() {
    }
}
