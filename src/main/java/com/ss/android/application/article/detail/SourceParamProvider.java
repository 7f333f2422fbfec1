package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * A main-screen page that supplies the statistic parameters of its content and takes the comment
 * actions the main screen passes on.
 */
public interface SourceParamProvider {
    StatisticParam getSourceParam();

    StatisticParam getSourceParam(boolean isVideo);

    void onCommentAction(CommentItem item);

    void refreshComments();
}
