package com.ss.android.application.article.favor;

import com.ss.android.application.article.feed.action.FeedItemActionListener;

/**
 * Tells whether a feed list is the favourites list, and whether it is being edited.
 */
public interface FavorFragmentChecker {
    boolean isFavoriteFragment(FeedItemActionListener list);

    boolean isInEditMode(FeedItemActionListener list);
}
