/*
 * Contract for a view bound to an Article: callers give it event parameters and a statistics
 * reporter, bind data, set its text color, query touch handling, and get its View.
 */
package com.ss.android.application.article.video.view;

import android.view.View;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

public interface VideoItemView {
    void setEventParamHelper(EventParams eventParams);

    void setLogCallBack(StatisticEventReporter logCallBack);

    void bindArticle(Article article);

    void setTextColor(int color);

    boolean canHandleTouch(View view);

    View getView();
}
