// Stands in for the maker's obfuscated service monitor (com.bytedance.framwork.core.monitor.j): logs locally through MonitorCommon.
package com.bytedance.framwork.core.monitor;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    /** A service status log: status goes into the data under "status". */
    public static void a(String serviceName, int status, JSONObject data, JSONObject extra) {
        JSONObject merged = MonitorUtils.merge(data, extra);
        try {
            merged.put("status", status);
        } catch (JSONException ignored) {
        }
        MonitorCommon.log("service_monitor", serviceName, merged);
    }

    /** A service duration log. */
    public static void a(String serviceName, JSONObject duration, JSONObject extra) {
        MonitorCommon.log("service_monitor", serviceName, MonitorUtils.merge(duration, extra));
    }
}
