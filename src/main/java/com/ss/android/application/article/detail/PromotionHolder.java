package com.ss.android.application.article.detail;

/**
 * The promotion slot of a detail page: remembers the article it is bound to. The tree holds no
 * promotion view or API, so binding only records the ids.
 */
public class PromotionHolder {
    public long groupId;
    public long itemId;

    public void bind(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
