package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * Supplies statistics parameters for comment actions on a detail page.
 */
public interface DetailCommentHost extends CommentActionListener {
    StatisticParam getStatParam(boolean clickComment);
    StatisticParam getSourceParam();
}
