/*
 * Builds the group, item and aggregation ids of an article as a JSON object. A null article gives
 * an empty object.
 */
package com.ss.android.framework.impression;

import com.ss.android.application.article.article.Article;

import org.json.JSONObject;

/**
 * The ids of an article sent with its impression event.
 */
public class ImpressionInfoHelper {
    public static JSONObject buildExtra(Article article) {
        JSONObject extra = new JSONObject();
        if (article == null) {
            return extra;
        }
        // If one put fails, the object keeps the ids put before it.
        try {
            extra.put("group_id", article.mGroupId);
            extra.put("item_id", article.mItemId);
            extra.put("aggr_type", article.mAggrType);
        } catch (Exception ignored) {
        }
        return extra;
    }
}
