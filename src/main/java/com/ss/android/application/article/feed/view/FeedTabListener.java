package com.ss.android.application.article.feed.view;

/**
 * Receives the tab events of a FeedTabLayout: a click on another tab unselects the old one and
 * selects the new one; a click on the selected tab reselects it.
 */
public interface FeedTabListener {
    void onTabSelected(FeedTabItemHolder holder);

    /** A tab pressed but not yet selected. */
    void onTabPreselected(FeedTabItemHolder holder);

    void onTabReselected(FeedTabItemHolder holder);

    default void onTabUnselected(FeedTabItemHolder holder) {
    }
}
