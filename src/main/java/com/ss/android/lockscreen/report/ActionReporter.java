/*
 * Sends a dislike action for a lock screen cell to the server. reportDislike captures the cell ids
 * and the current time on the caller's thread and stops when the context is null or no network is
 * available. Otherwise it posts from a new thread through sendActions. sendActions builds a JSON
 * body, sends it with the host's NetworkClient and counts the call as successful only when the
 * reply's message is "success". reportDislike does not use that result.
 */
package com.ss.android.lockscreen.report;

import android.content.Context;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.http.api.DeviceInfoProvider;
import com.ss.android.lockscreen.utils.Logger;
import com.ss.android.lockscreen.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionReporter {
    static String logTag = "LockScreenAction";

    public static void reportDislike(final Context context, ScreenCell cell) {
        final long id = cell.id;
        final long itemId = cell.itemId;
        // Milliseconds here; sendActions divides by 1000, so 12345678 becomes 12345.
        final long timestamp = System.currentTimeMillis();
        final JSONArray filterWords = new JSONArray();

        JSONObject extraObj = new JSONObject();
        try {
            // Parsing the literal with Long.valueOf makes channel_id a JSON number rather than a
            // string; a JSONException is only printed.
            extraObj.put("channel_id", Long.valueOf("76722923628"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String extra = extraObj.toString();

        // Checked after the payload is built, so with no context or no network nothing is sent and
        // no thread starts.
        if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The extra object travels as its JSON text, passed as categoryName and stored
                // under the extra key.
                sendActions(context, "dislike", id, itemId, 1, 1, timestamp, filterWords, extra);
            }
        }.start();
    }

    private static boolean sendActions(Context context, String action, long id,
                                       long itemId, int aggrType, int type, long timestamp,
                                       JSONArray filterWords, String categoryName) {
        try {
            String url = DeviceInfoProvider.buildActionUrl(context);

            // 构造数据
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("type", type);
            jsonObject.put("id", id);
            jsonObject.put("item_id", itemId);
            jsonObject.put("aggr_type", aggrType);
            jsonObject.put("timestamp", timestamp / 1000);
            jsonObject.put("filter_words", filterWords);
            jsonObject.put("extra", categoryName);

            byte[] body = jsonObject.toString().getBytes("UTF-8");
            String contentType = "application/json; charset=utf-8";

            // 构造headers
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", contentType);

            // 发送请求
            LockScreenSdk.NetworkClient client = LockScreenManager.getInstance().getNetworkClient();
            // A missing network client ends the call with false and nothing is logged.
            if (client == null) {
                return false;
            }

            String result = client.post(url, headers, body, contentType);
            if (result != null && result.length() != 0) {
                JSONObject json_result = new JSONObject(result);
                return isSuccessResponse(json_result);
            }

            return false;
        } catch (Throwable throwable) {
            Logger.error(logTag, "throwable in doSendActionsV3 : " + throwable.toString());
            return false;
        }
    }

    public static boolean isSuccessResponse(JSONObject jsonObject)
            throws JSONException {
        // optString gives an empty string when message is missing, so such replies count as
        // failures.
        return jsonObject != null && "success".equals(jsonObject.optString("message"));
    }

}
