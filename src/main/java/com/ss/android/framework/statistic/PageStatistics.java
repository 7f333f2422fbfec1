package com.ss.android.framework.statistic;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long each activity and page is shown and logs it (event "page_stay", with the page
 * name and the duration in milliseconds) when it is left.
 */
public class PageStatistics {
    private static final Map<String, Long> sStartTimes = new HashMap<>();

    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        start(activity.getClass().getName());
        ActivityStatistics.getInstance().onActivityResumed(activity);
    }

    public static void onPause(Activity activity) {
        if (activity != null) {
            end(activity, activity.getClass().getName());
        }
    }

    /** The page is already closed by onPause; a stop without a pause records nothing more. */
    public static void onStop(Activity activity) {
        if (activity != null) {
            end(activity, activity.getClass().getName());
        }
    }

    public static void onPageStart(Context context, String path) {
        start(path);
    }

    public static void onPageEnd(Context context, String path) {
        end(context, path);
    }

    private static void start(String page) {
        if (page == null) {
            return;
        }
        synchronized (sStartTimes) {
            sStartTimes.put(page, System.currentTimeMillis());
        }
    }

    private static void end(Context context, String page) {
        if (page == null) {
            return;
        }
        Long start;
        synchronized (sStartTimes) {
            start = sStartTimes.remove(page);
        }
        if (start == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("duration", System.currentTimeMillis() - start);
        } catch (Exception ignored) {
        }
        if (context != null) {
            AppLog.init(context);
        }
        AppLog.onEventV3("page_stay", params);
    }
}
