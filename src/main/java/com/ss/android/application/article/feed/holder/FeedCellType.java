/*
 * Pairs a feed view type with its creation callback and a visibility flag.
 */
package com.ss.android.application.article.feed.holder;

public class FeedCellType {
    public int type;
    public ItemViewCallback callback;
    public boolean visible;
}
