/*
 * Immutable holder tying a comment to its list position and an arbitrary extra tag, with
 * package-private final fields.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import com.ss.android.application.article.comment.CommentItem;

public class CommentPayload {
    final int position;
    final CommentItem comment;
    final Object extra;

    public CommentPayload(int position, CommentItem comment, Object tag) {
        this.position = position;
        this.comment = comment;
        extra = tag;
    }

}
