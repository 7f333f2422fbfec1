package com.ss.android.framework.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.BackgroundTask;

import org.json.JSONObject;

/**
 * Sends the device's location to the app's server at most once per locate interval, asking for a
 * new fix when the last one is stale.
 */
public class LocationUploader {
    private static final String PREFS = "ss_location";
    private static final String KEY_LAST_UPLOAD = "last_upload_time";
    /** Default interval between uploads: 30 minutes, in seconds. */
    private static final int DEFAULT_INTERVAL_SECONDS = 30 * 60;

    private static volatile LocationUploader instance;

    private final Context context;
    private volatile int locateIntervalSeconds = DEFAULT_INTERVAL_SECONDS;

    private LocationUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUploader.class) {
                if (instance == null) {
                    instance = new LocationUploader(context);
                }
            }
        }
        return instance;
    }

    /** The time between uploads, in seconds; values of 0 or less keep the current one. */
    public void setLocateInterval(int seconds) {
        if (seconds > 0) {
            locateIntervalSeconds = seconds;
        }
    }

    public void start() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(KEY_LAST_UPLOAD, 0L) < locateIntervalSeconds * 1000L) {
            return;
        }
        LocationTracker tracker = LocationTracker.getInstance(context);
        final JSONObject location = tracker.getLocationJson();
        if (location == null) {
            tracker.requestLocation();
            return;
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.getInstance().post(ApiEndpoints.locationUpdateUrl, location.toString());
                    prefs.edit().putLong(KEY_LAST_UPLOAD, System.currentTimeMillis()).apply();
                } catch (Exception e) {
                    // tried again on the next start
                }
            }
        });
    }
}
