package com.ss.android.application.app.mainpage;

import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * The main screen as its feed pages see it: the statistic parameters of the current tab and the
 * category tips the app data pushes.
 */
public interface MainPageActivity {

    StatisticParam getSourceParam();

    StatisticParam getSourceParam(boolean isVideo);

    default StatisticParam getViewParam(boolean isVideo) {
        return getSourceParam(isVideo);
    }

    default StatisticParam getPageParam(boolean isVideo) {
        return getSourceParam(isVideo);
    }

    default StatisticParam getItemParam(boolean isVideo) {
        return getSourceParam(isVideo);
    }

    void onCategoryTip(String categoryId, String tip, String extra);
}
