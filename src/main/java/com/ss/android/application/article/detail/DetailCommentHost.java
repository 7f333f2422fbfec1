package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentActionListener;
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
}
