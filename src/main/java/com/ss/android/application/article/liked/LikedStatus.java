package com.ss.android.application.article.liked;

/**
 * Like state of the item opened from the liked list: the list sets groupId and liked before
 * opening it, and LikedHelper records a change made meanwhile.
 */
public class LikedStatus {
    public static long groupId;
    public static boolean liked;
}
