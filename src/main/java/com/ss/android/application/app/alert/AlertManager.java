/*
 * Fetches a server alert when a screen resumes and shows it as a dialog over whichever screen is
 * still in front. onActivityResumed records that screen under the lock and, unless a check is
 * running, the interval has not passed or there is no network, sets checking and runs check on the
 * thread pool. check fetches and parses the alert, clears checking, and posts show to the main
 * thread. show reads the front screen at that moment, so a screen paused during the request gets
 * no dialog.
 */
package com.ss.android.application.app.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Shows the alerts of the server's check_alert service: when a screen comes up (at most once per
 * AlertConfig.CHECK_INTERVAL_MS) it asks for an alert, and shows it over that screen if the screen
 * is still in front.
 */
public class AlertManager {

    private static final String TAG = "AlertManager";

    private final Context context;
    private final AppData appData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the resume and pause threads and read on the main thread, so every access holds
     * the lock; the weak reference keeps a closed screen from being held.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private long lastCheckTime;
    private boolean checking;
    private AlertDialog shown;

    public AlertManager(Context context, AppData appData) {
        this.context = context;
        this.appData = appData;
    }

    /**
     * Called off the main thread by AppData.
     */
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            resumed = new WeakReference<>(activity);
            long now = System.currentTimeMillis();
            // lastCheckTime is stamped before the request, so a failed request still waits out the
            // full interval before the next try.
            if (checking || now - lastCheckTime < AlertConfig.CHECK_INTERVAL_MS
                    || !NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            checking = true;
            lastCheckTime = now;
        }
        ThreadPoolUtils.execute(this::check);
    }

    public synchronized void onActivityPaused(Activity activity) {
        // Compared by identity, so a late pause of the previous screen does not clear the screen
        // that has just resumed.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    /**
     * The app is quitting: an open alert closes.
     */
    public void onAppQuit() {
        // Posted so shown is only read and written on the main thread, as show is.
        mainHandler.post(() -> {
            if (shown != null && shown.isShowing()) {
                shown.dismiss();
            }
            shown = null;
        });
    }

    private void check() {
        AlertData.SchemaAlert alert = null;
        try {
            JSONObject json = new JSONObject(HttpClient.getInstance().get(ApiUrls.CHECK_ALERT));
            if ("success".equals(json.optString("message"))) {
                JSONObject data = json.optJSONObject("data");
                alert = AlertData.SchemaAlert.parse(data == null ? null : data.optJSONObject("alert"));
            }
        } catch (Exception e) {
            Logger.w(TAG, "check alert failed", e);
        } finally {
            // Cleared on success and on failure alike; otherwise a failed request would block
            // every later check.
            synchronized (this) {
                checking = false;
            }
        }
        if (alert != null) {
            final AlertData.SchemaAlert toShow = alert;
            mainHandler.post(() -> show(toShow));
        }
    }

    private void show(final AlertData.SchemaAlert alert) {
        final Activity activity;
        synchronized (this) {
            activity = resumed.get();
        }
        // A screen that paused or is finishing gets no dialog, and this alert is not kept for
        // later.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(alert.text);
        if (!TextUtils.isEmpty(alert.title)) {
            builder.setTitle(alert.title);
        }
        String button = TextUtils.isEmpty(alert.button) ? activity.getString(android.R.string.ok) : alert.button;
        builder.setPositiveButton(button, (dialog, which) -> {
            if (!TextUtils.isEmpty(alert.schema)) {
                SchemaRouter.getInstance().open(activity, alert.schema, null, null);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        // Kept so onAppQuit can close it; a second alert replaces the reference without closing
        // the first.
        shown = builder.show();
    }
}
