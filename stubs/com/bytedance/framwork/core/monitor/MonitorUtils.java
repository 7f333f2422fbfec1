// Stands in for the maker's monitor log helper (com.bytedance.framwork.core.monitor.MonitorUtils): logs locally through MonitorCommon.
package com.bytedance.framwork.core.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class MonitorUtils {
    public static void monitorCommonLog(String logType, JSONObject data, JSONObject extra) {
        MonitorCommon.log("common_log", logType, merge(data, extra));
    }

    static JSONObject merge(JSONObject data, JSONObject extra) {
        JSONObject out = new JSONObject();
        try {
            for (JSONObject src : new JSONObject[]{data, extra}) {
                if (src == null) continue;
                for (Iterator<String> it = src.keys(); it.hasNext(); ) {
                    String k = it.next();
                    out.put(k, src.opt(k));
                }
            }
        } catch (JSONException ignored) {
        }
        return out;
    }
}
