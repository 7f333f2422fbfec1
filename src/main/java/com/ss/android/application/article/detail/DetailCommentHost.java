package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * Supplies statistics parameters for comment actions on a detail page.
 */
public interface DetailCommentHost extends CommentActionListener {
    StatisticParam getStatParam(boolean clickComment);
    StatisticParam getSourceParam();

    /** The page's detail params under the name some callers use: the same as getStatParam. */
    default StatisticParam getDetailParam(boolean isView) {
        return getStatParam(isView);
    }

    /** Hooks of the page's comment area; a host overrides those it handles. */
    default void showComment(CommentItem item) {
    }

    default void hideComment() {
    }

    default void onCommentSelected(CommentItem item) {
    }

    default void onCommentsUpdated() {
    }

    default void onDataRefresh() {
    }
}
