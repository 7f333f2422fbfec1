package com.ss.android.application.article.comment;

/**
 * The outcome of one comment page load: success or the error code, and the item's comment data.
 */
public class CommentListResponse2 {
    public boolean success;
    public int errorCode;
    public CommentListData data;
}
