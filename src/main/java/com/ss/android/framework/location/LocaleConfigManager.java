/*
 * Stores the server's locale-upload settings in private preferences through applyConfig and acts
 * on them in sync, which posts the default locale's language and country on a background task.
 * Until an upload flag of true has been stored, sync returns at once, since every flag defaults to
 * off. The time of the last successful post lives in the same preferences and gates the next post
 * by the configured interval.
 */
package com.ss.android.framework.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.BackgroundTask;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Tells the app's server the device's system locale (and asks for a location fix when the server
 * wants one), as the server's config says: is_sys_locale_upload, is_locale_request_gps and
 * locale_upload_interval (seconds).
 */
public class LocaleConfigManager {
    private static final String PREFS = "ss_locale_config";
    private static final String KEY_UPLOAD = "is_sys_locale_upload";
    private static final String KEY_REQUEST_GPS = "is_locale_request_gps";
    private static final String KEY_INTERVAL = "locale_upload_interval";
    private static final String KEY_LAST_SYNC = "last_sync_time";

    private static volatile LocaleConfigManager instance;
    private final Context context;

    private LocaleConfigManager(Context context) {
        // The application context is kept so the singleton holds no activity that a caller passes
        // in.
        this.context = context.getApplicationContext();
    }

    public static LocaleConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocaleConfigManager.class) {
                if (instance == null) {
                    instance = new LocaleConfigManager(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void applyConfig(Bundle config) {
        if (config == null) {
            return;
        }
        // Keys missing from the bundle are stored as false and 0, so each config replaces the
        // previous one whole rather than merging with it.
        prefs().edit()
            .putBoolean(KEY_UPLOAD, config.getBoolean(KEY_UPLOAD, false))
            .putBoolean(KEY_REQUEST_GPS, config.getBoolean(KEY_REQUEST_GPS, false))
            .putInt(KEY_INTERVAL, config.getInt(KEY_INTERVAL, 0))
            .apply();
    }

    /** Sends the system locale when uploading is on and the interval has passed. */
    public void sync() {
        final SharedPreferences prefs = prefs();
        if (!prefs.getBoolean(KEY_UPLOAD, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        // The interval is stored in seconds, e.g. 3600 becomes 3,600,000 ms, and 0 lets every sync
        // through; multiplying by 1000L keeps the product a long.
        long interval = prefs.getInt(KEY_INTERVAL, 0) * 1000L;
        if (now - prefs.getLong(KEY_LAST_SYNC, 0L) < interval) {
            return;
        }
        if (prefs.getBoolean(KEY_REQUEST_GPS, false)) {
            // This only starts a location request; the body posted below carries just the locale.
            LocationTracker.getInstance(context).requestLocation();
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Locale locale = Locale.getDefault();
                    JSONObject body = new JSONObject();
                    body.put("sys_language", locale.getLanguage());
                    body.put("sys_region", locale.getCountry());
                    HttpClient.getInstance().post(ApiEndpoints.locationUpdateUrl, body.toString());
                    // The time is saved only when post returns without an exception, so after a
                    // failure the interval check lets the next sync try again.
                    prefs.edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply();
                } catch (Exception e) {
                    // tried again on the next sync
                }
            }
        });
    }
}
