/*
 * Edits the JSON string used as tracking data for a schema. appendTrackingParams either builds a
 * new object holding source and enter_from or sets source on the given string. updateEnterFrom
 * copies the current enter_from into parent_enterfrom and then sets enter_from to the item id.
 */
package com.ss.android.wenda.utils;

import org.json.JSONObject;

public class UrlParamUtils {
    public static String appendTrackingParams(String schema, String enterFrom, String source) {
        if (com.bytedance.common.utility.i.a(schema)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!com.bytedance.common.utility.i.a(source)) {
                    jsonObject.put("source", source);
                }
                if (!com.bytedance.common.utility.i.a(enterFrom)) {
                    jsonObject.put("enter_from", enterFrom);
                }
                schema = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!com.bytedance.common.utility.i.a(source)) {
                // On an existing string only source is set; enterFrom is not applied here.
                schema = JsonUtils.putValue(schema, "source", source);
            }
        }
        return schema;
    }

    public static String updateEnterFrom(String schema, String itemId) {
        if (!com.bytedance.common.utility.i.a(schema)) {
            String enterFrom = JsonUtils.getValue(schema, "enter_from");
            if (!com.bytedance.common.utility.i.a(enterFrom)) {
                schema = JsonUtils.putValue(schema, "parent_enterfrom", enterFrom);
            }
            if (!com.bytedance.common.utility.i.a(itemId)) {
                schema = JsonUtils.putValue(schema, "enter_from", itemId);
            }
        }
        return schema;
    }
}
