/*
 * Logs Q&A page events through AppLog.onEventV3. Each public method picks an event name and a few
 * key and value pairs, and the private log method merges them over the page's extra json. Counts
 * and times are turned into strings, and a null report result is logged as a cancel.
 */
package com.ss.android.wenda.list.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.framework.statistic.AppLog;

import org.json.JSONObject;

import java.util.List;

/**
 * The Q&A pages' events: each is logged under its name with the page's extra json and its own
 * values.
 */
public class AnswerListLogger {

    public static void logEnter(String extJson) {
        log("enter_answer_list", extJson);
    }

    public static void logListEntry(Context context, String from) {
        log("click_answer_list", null, "enter_from", from);
    }

    public static void logStayTime(String extJson, long stayTime) {
        log("stay_answer_page", extJson, "stay_time", String.valueOf(stayTime));
    }

    public static void logFollow(String entrance, String extJson) {
        log("rt_follow_question", extJson, "entrance", entrance);
    }

    public static void logUnfollow(String entrance, String extJson) {
        log("rt_unfollow_question", extJson, "entrance", entrance);
    }

    public static void reportUserClick(Context context, String from) {
        log("click_answer_user", null, "enter_from", from);
    }

    public static void reportDislike(String categoryName, List<?> dislikeList) {
        // A null dislike list is logged with a reason count of 0.
        log("rt_dislike", null, "category_name", categoryName,
                "reason_count", String.valueOf(dislikeList == null ? 0 : dislikeList.size()));
    }

    public static void reportReportResult(String categoryName, Intent result) {
        log("rt_report", null, "category_name", categoryName,
                "status", result == null ? "cancel" : "success");
    }

    public static void reportShareClick(String categoryName, String platform, String itemId) {
        log("rt_share_to_platform", null, "category_name", categoryName, "share_platform", platform,
                "item_id", itemId);
    }

    public static void reportShareResult(String categoryName, String platform, String itemId, String status) {
        log("rt_share_to_platform_result", null, "category_name", categoryName,
                "share_platform", platform, "item_id", itemId, "status", status);
    }

    /**
     * The extra json's values, then the given name and value pairs; a malformed json is left out.
     */
    private static void log(String event, String extJson, String... pairs) {
        // For example, extJson {"a":1} with the pairs "stay_time","30" logs
        // {"a":1,"stay_time":"30"}, and a pair whose key is already in the json overwrites it.
        JSONObject params = new JSONObject();
        try {
            // An empty or null json leaves params empty, and a malformed one is replaced by an
            // empty object after the failed parse.
            if (!TextUtils.isEmpty(extJson)) {
                params = new JSONObject(extJson);
            }
        } catch (Exception e) {
            params = new JSONObject();
        }
        // A failing put skips the remaining pairs, but the event is still logged with the values
        // already added.
        try {
            // Pairs are read two at a time, so an odd trailing key with no value is dropped.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                params.put(pairs[i], pairs[i + 1]);
            }
        } catch (Exception ignored) {
        }
        AppLog.onEventV3(event, params);
    }
}
