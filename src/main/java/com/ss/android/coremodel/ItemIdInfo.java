package com.ss.android.coremodel;

/** The ids that name one item on the server: group id, item id and aggregation type. */
public class ItemIdInfo {
    public long mGroupId;
    public long mItemId;
    public int mAggrType;
    /** Set when the ids name a comment on the item. */
    public long mCommentId;

    public ItemIdInfo(long groupId) {
        this(groupId, 0L, 0);
    }

    public ItemIdInfo(long groupId, long itemId, int aggrType) {
        this.mGroupId = groupId;
        this.mItemId = itemId;
        this.mAggrType = aggrType;
    }

    public ItemIdInfo(long groupId, long itemId, int aggrType, long commentId) {
        this(groupId, itemId, aggrType);
        this.mCommentId = commentId;
    }
}
