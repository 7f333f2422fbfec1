/*
 * Supplies an activity's statistics reporter and its source and view parameters; MyPostsLogHelper
 * forwards to one stored instance, and isDetail selects which view parameters are returned.
 */
package com.ss.android.application.article.myposts;

import android.app.Activity;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;

public interface MyPostsParamProvider {
   StatisticEventReporter getLogCallback(Activity activity);
   StatisticParam getSourceParamJson(Activity activity);
   StatisticParam getViewParamJson(Activity activity, boolean isDetail);
}
