/*
 * Static bridge that forwards analytics lookups for an activity to the MyPostsParamProvider stored
 * in paramProvider. Each getter returns null while no provider is set, so callers must handle
 * null.
 */
package com.ss.android.application.article.myposts;

import android.app.Activity;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;

public class MyPostsLogHelper {


    public static MyPostsParamProvider paramProvider;
    //检查是不是同一个activity
    public static Class<?> activityClass;
    public static Class<?> otherActivityClass;

    public static boolean isTargetActivity(Activity activity){
        // equals on the runtime class means subclasses of activityClass do not match, and a null
        // activityClass matches nothing.
        return activity != null && activity.getClass().equals(activityClass);
    }

    public static StatisticEventReporter getLogCallback(Activity activity){
        return paramProvider != null ?paramProvider.getLogCallback(activity) : null;
    }

    public static StatisticParam getSourceParamJson(Activity activity){
        return paramProvider != null ?paramProvider.getSourceParamJson(activity) : null;
    }

    public static StatisticParam getViewParamJson(Activity activity, boolean isDetail){
        return paramProvider != null ?paramProvider.getViewParamJson(activity, isDetail) : null;
    }


}
