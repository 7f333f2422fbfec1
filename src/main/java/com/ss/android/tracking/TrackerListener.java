/*
 * Callback contract for tracking: decide for each Activity whether to track it, receive the
 * config, and take named JSON events or payload objects.
 */
package com.ss.android.tracking;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface TrackerListener {
    boolean shouldTrack(Activity activity);

    void onConfigured(Context context, TrackerConfig trackerConfig);

    void onTrack(String str, JSONObject jSONObject);

    void onEvent(TrackerPayload trackerPayload);

    /**
     * Its shouldTrack returns false for every Activity, and its other callbacks do nothing.
     */
    public class EmptyTrackerListener implements TrackerListener {
        @Override
        public boolean shouldTrack(Activity activity) {
            return false;
        }

        @Override
        public void onConfigured(Context context, TrackerConfig trackerConfig) {
        }

        @Override
        public void onTrack(String str, JSONObject jSONObject) {
        }

        @Override
        public void onEvent(TrackerPayload trackerPayload) {
        }
    }
}
