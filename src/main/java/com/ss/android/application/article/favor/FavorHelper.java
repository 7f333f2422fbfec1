package com.ss.android.application.article.favor;

import com.ss.android.application.article.feed.action.FeedItemActionListener;

/**
 * What feed cards ask about the list they are in: whether it is the favourites list (set up by
 * FavorModuleInit) and whether it is being edited.
 */
public class FavorHelper {
    public static FavorFragmentChecker checker;

    public static boolean isFavorList(FeedItemActionListener list) {
        return checker != null && checker.isFavoriteFragment(list);
    }

    public static boolean isEditing(FeedItemActionListener list) {
        return checker != null && checker.isInEditMode(list);
    }

    /** Saved videos show their download state in the favourites list. */
    public static boolean isSaveEnabled(FeedItemActionListener list) {
        return isFavorList(list);
    }

    public static boolean canFavor(FeedItemActionListener list) {
        return isSaveEnabled(list);
    }
}
