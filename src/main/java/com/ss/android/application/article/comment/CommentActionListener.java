package com.ss.android.application.article.comment;

/**
 * Told by the comment dialog when a comment went out, or when posting needs a signed-in user.
 * Hosts override what they handle: a posted comment reaches onCommentAdded unless the host takes
 * onCommentPosted itself.
 */
public interface CommentActionListener {
    default void onCommentPosted(CommentItem comment) {
        onCommentAdded(comment);
    }

    default void onCommentAdded(CommentItem comment) {
    }

    default void onCommentCountChanged(int add) {
    }

    default void onLoginRequired() {
    }
}
