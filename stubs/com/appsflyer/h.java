// Stands in for the AppsFlyer SDK's tracker (com.appsflyer.h, the obfuscated AppsFlyerLib), which no registry serves: an
// analytics stand-in that keeps its settings and writes events to the device log; it sends nothing off the machine.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class h {
    private static final String TAG = "AppsFlyer";
    private static final h INSTANCE = new h();

    private boolean debugLog;
    private boolean collectAndroidId;
    private String uninstallSenderId;
    private String customerUserId;
    private String devKey;
    private boolean tracking;

    public static h c() {
        return INSTANCE;
    }

    /** Debug logging on or off. */
    public synchronized void b(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /** Whether the Android id is collected. */
    public synchronized void a(boolean collectAndroidId) {
        this.collectAndroidId = collectAndroidId;
    }

    /** Uninstall tracking through the given GCM sender id. */
    public synchronized void b(Context context, String senderId) {
        this.uninstallSenderId = senderId;
    }

    /** The app's own user id. */
    public synchronized void b(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /** Starts tracking with the developer key. */
    public synchronized void a(Context context, String devKey) {
        this.devKey = devKey;
        this.tracking = true;
        if (debugLog) Log.d(TAG, "tracking started");
    }

    /** A session of the activity. */
    public synchronized void a(Activity activity) {
        if (tracking && debugLog) Log.d(TAG, "session: " + activity.getClass().getSimpleName());
    }

    /** An in-app event. */
    public synchronized void a(Context context, String eventName, Map<String, Object> eventValues) {
        if (tracking && debugLog) Log.d(TAG, "event " + eventName + " " + eventValues);
    }
}
