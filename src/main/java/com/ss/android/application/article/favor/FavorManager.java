package com.ss.android.application.article.favor;

import com.ss.android.application.article.article.Article;

/**
 * Favourite state of the item opened from the favourites list: the list sets currentGroupId and
 * isFavored before opening it, and a change made meanwhile (on the detail page) is recorded here,
 * so the list can drop an item that was unfavoured.
 */
public class FavorManager {
    public static long currentGroupId;
    public static boolean isFavored;

    public static void updateFavor(boolean favored, Article article) {
        if (article != null) {
            updateFavor(favored, article.mGroupId);
        }
    }

    public static void updateFavor(boolean favored, long groupId) {
        if (groupId == currentGroupId) {
            isFavored = favored;
        }
    }
}
