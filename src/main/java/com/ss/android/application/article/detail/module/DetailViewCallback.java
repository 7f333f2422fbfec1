package com.ss.android.application.article.detail.module;

import android.app.Activity;

import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * Callbacks between detail view and detail module.
 */
public interface DetailViewCallback {
    /**
     * Implementations may return null for activities they do not handle.
     */
    StatisticParam getViewParam(Activity detailActivity);

    void onShowToolbar(Activity detailActivity, boolean show);
}
