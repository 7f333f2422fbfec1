package com.ss.android.application.article.liked;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.action.FeedItemActionListener;

/**
 * Keeps the liked list in step with likes made elsewhere, and tells feed cards whether their list
 * is the liked list (registered by LikedModuleInit).
 */
public class LikedHelper {
    public static Class<?> likedListClass;

    /** Records the like state of the item the liked list opened. */
    public static void updateLikeState(boolean liked, Article article) {
        if (article != null && article.mGroupId == LikedStatus.groupId) {
            LikedStatus.liked = liked;
        }
    }

    public static boolean isLikedList(FeedItemActionListener list) {
        return list != null && list.getClass() == likedListClass;
    }
}
