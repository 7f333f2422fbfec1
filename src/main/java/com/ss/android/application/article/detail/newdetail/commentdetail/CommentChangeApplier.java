package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;

/**
 * Applies what changed on a comment's detail page (replies posted there, comments deleted there)
 * to the article's loaded comment list.
 */
public final class CommentChangeApplier {

    private CommentChangeApplier() {
    }

    public static void apply(CommentDetailFragment.CommentChanges changes, CommentListManager list) {
        if (changes == null || list == null) {
            return;
        }
        for (CommentItem reply : changes.addedComments) {
            // A reply joins the thread of the comment it answers (mReplyId); that comment's reply
            // count grows when the list holds it.
            CommentItem thread = new CommentItem();
            thread.mReplyId = reply.mReplyId;
            list.insertReply(thread, reply);
        }
        for (CommentItem comment : changes.deletedComments) {
            list.removeComment(comment);
        }
    }
}
