package com.ss.android.application.article.comment;

import com.ss.android.coremodel.SpipeItem;

/**
 * One page request of an item's comments, and what came back: the page, the server's total and
 * the error code of a failure.
 */
public class CommentRequest {
    public final long groupId;
    public final SpipeItem item;
    public final String sort;
    public final int offset;
    public int count = 20;
    public int totalCount = -1;
    public int errorCode;
    public CommentListData result;

    /**
     * A groupId of 0 or less takes the item's own group id.
     */
    public CommentRequest(long groupId, SpipeItem item, String sort, int offset) {
        this.groupId = groupId > 0 || item == null ? groupId : item.mGroupId;
        this.item = item;
        this.sort = sort;
        this.offset = offset;
    }
}
