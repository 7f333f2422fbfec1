/*
 * Contract for an answer detail screen: it exposes its title bar, toolbar and loaded data, reports
 * empty, loading and data-ready states, and accepts an answer plus refresh, load-more and
 * empty-view requests.
 */
package com.ss.android.wenda.detail;

import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.detail.AnswerDetailData;

public interface AnswerDetailView {

    AnswerDetailTitlebarView getTitlebarView();

    DetailToolbarView getToolbarView();

    boolean isEmpty();

    boolean isDataReady();

    boolean isLoading();

    void setAnswer(Answer stashItem);

    void setRefreshing(boolean refreshing);

    void refreshData();

    void loadMore();

    void showEmptyView();

    AnswerDetailData getAnswerDetailData();
}
