package com.ss.android.framework.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ss.android.framework.statistic.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's face of event tracking and device identity, on top of AppLog. Events go to AppLog's
 * local log; ad tracking events are only written to the debug log. Nothing leaves the device.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final String PREFS = "event_tracker";

    private static volatile Context sContext;
    private static volatile String sInstallId;
    private static final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppLog.init(sContext);
    }

    public static void onEvent(String event) {
        AppLog.onEventV3(event, null);
    }

    public static void sendEvent(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    /** An event with its label, e.g. ("view_tab", "mine"). */
    public static void trackEvent(String event, String label) {
        JSONObject params = new JSONObject();
        try {
            params.put("label", label);
        } catch (org.json.JSONException ignored) {
        }
        sendEvent(event, params);
    }

    /** Ad tracking events (show, click ... with their tracking urls): logged locally only. */
    public static void track(Object event) {
        if (event != null) {
            Log.d(TAG, "track " + event);
        }
    }

    public static void send(Object event) {
        track(event);
    }

    /** AppLog keeps its events itself; there is nothing buffered here to write out. */
    public static void flush(Context context) {
        init(context);
    }

    /** Called when the account or config changed; the common params are read fresh each time. */
    public static void refresh(String reason) {
        Log.d(TAG, "refresh: " + reason);
    }

    public static void onSettingsFetched(Object settings) {
        Log.d(TAG, "settings fetched");
    }

    /** Kept to be told of device registration; this build registers no device with a server. */
    public static void registerListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static String getDeviceId() {
        return AppLog.getDeviceId();
    }

    public static String getUid() {
        return String.valueOf(AppLog.getUserId());
    }

    /** A random id made on the first call after install and kept in preferences. */
    public static synchronized String getInstallId() {
        if (sInstallId != null) {
            return sInstallId;
        }
        Context context = sContext;
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        sInstallId = id;
        return id;
    }

    /** Puts the ids every request carries: device_id, iid, uid and aid. */
    public static void fillCommonParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        String deviceId = getDeviceId();
        if (deviceId != null) {
            params.put("device_id", deviceId);
        }
        String installId = getInstallId();
        if (installId != null) {
            params.put("iid", installId);
        }
        params.put("uid", getUid());
        params.put("aid", String.valueOf(AppLog.getAppId()));
    }

    /** The ids of this session, as fillCommonParams gives them, plus the session key. */
    public static Map<String, String> getSessionData() {
        Map<String, String> data = new HashMap<>();
        fillCommonParams(data);
        String session = AppLog.getSessionKey();
        if (session != null) {
            data.put("session_key", session);
        }
        return data;
    }
}
