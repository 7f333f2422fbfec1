package com.ss.android.application.article.feed.view;

/**
 * Receives the tab events of a FeedTabLayout: a click on another tab unselects the old one and
 * selects the new one; a click on the selected tab reselects it.
 */
public interface FeedTabListener {
    void onTabSelected(FeedTabItemHolder holder);

    /** The selected tab, as another tab is clicked: it is unselected when the new one is selected. */
    void onTabPreselected(FeedTabItemHolder holder);

    void onTabReselected(FeedTabItemHolder holder);

    /** The previously selected tab, handed on to onTabPreselected unless a listener takes it here. */
    default void onTabUnselected(FeedTabItemHolder holder) {
        onTabPreselected(holder);
    }
}
