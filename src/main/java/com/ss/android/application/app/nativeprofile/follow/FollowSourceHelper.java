/*
 * Builds a follow's log extra as a JSON string with log_pb, source, group_id, item_id and
 * category_name, and can store that string in EventParams under log_extra. The string form does
 * the work. The EventParams form calls it and skips null params. appendLogExtra, attachSource and
 * buildSource are other names that give the same results.
 */
package com.ss.android.application.app.nativeprofile.follow;

import com.ss.android.framework.statistic.params.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log extra of a follow: where it happened (log_pb, source, group, item, category), as a JSON
 * string, or written into the page's params under log_extra.
 */
public class FollowSourceHelper {

    public static String buildLogExtra(String logPb, String source, long groupId, long itemId, String category) {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null, so a missing logPb, source or category
            // is absent from the JSON instead of written as null.
            json.putOpt("log_pb", logPb);
            json.putOpt("source", source);
            // The ids are always written, 0 included, e.g. groupId 0 gives "group_id":0.
            json.put("group_id", groupId);
            json.put("item_id", itemId);
            json.putOpt("category_name", category);
        } catch (JSONException e) {
            // values are plain strings and numbers
        }
        // If a JSONException was thrown, the keys put before it are still in the returned string.
        return json.toString();
    }

    public static void buildLogExtra(EventParams params, String logPb, String source, long groupId, long itemId,
                                     String category) {
        if (params != null) {
            // With null params nothing is stored and the JSON is not built.
            params.put("log_extra", buildLogExtra(logPb, source, groupId, itemId, category));
        }
    }

    public static void appendLogExtra(EventParams params, String logPb, String source, long groupId, long itemId,
                                      String category) {
        buildLogExtra(params, logPb, source, groupId, itemId, category);
    }

    public static void attachSource(EventParams params, String logPb, String source, long groupId, long itemId,
                                    String category) {
        buildLogExtra(params, logPb, source, groupId, itemId, category);
    }

    public static String buildSource(String logPb, String source, long groupId, long itemId, String category) {
        return buildLogExtra(logPb, source, groupId, itemId, category);
    }
}
