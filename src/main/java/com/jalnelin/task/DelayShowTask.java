package com.jalnelin.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelin.SSGcmListenerService;

import org.json.JSONArray;

/**
 * Pushes whose display was put off are kept here until the delayed-show job runs; the job hands
 * each on as if it had just arrived.
 */
public class DelayShowTask {

    private static final String PREFS = "push_delay_show";
    private static final String KEY_MESSAGES = "messages";

    private DelayShowTask() {
    }

    public static synchronized void executeJob(Context context) {
        SharedPreferences prefs = prefs(context);
        JSONArray pending = read(prefs);
        prefs.edit().remove(KEY_MESSAGES).apply();
        for (int i = 0; i < pending.length(); i++) {
            SSGcmListenerService.handleMessageReceived(context, pending.optString(i), false);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONArray read(SharedPreferences prefs) {
        try {
            return new JSONArray(prefs.getString(KEY_MESSAGES, "[]"));
        } catch (org.json.JSONException e) {
            return new JSONArray();
        }
    }
}
