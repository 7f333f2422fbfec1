package com.ss.android.framework.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.resource.HotfixPatch;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's event log. Events are kept in a bounded local queue and written to the debug log;
 * nothing is sent off the device. Device id, user, locale and the device config (push timing and
 * time sections) are kept here as well, the config in local preferences, fetched from the log
 * config url.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static final String PREFS = "app_log_stats";
    private static final int MAX_EVENTS = 200;
    /** The app id of this build (its own scheme is snssdk1342, as ShareHandler's deep links name it). */
    private static final int APP_ID = 1342;

    /** Called when the device config has been refreshed. */
    public interface ConfigListener {
        void onDeviceConfigUpdated();
    }

    /** Told which impressions were packed into sent events, so that storage can drop them. */
    public interface ImpressionCallback {
        void onImpressionsUploaded(List<HotfixPatch> patches);

        void removeImpressions(List<HotfixPatch> patches);

        void saveImpressions(List<HotfixPatch> patches, boolean isDownloading, boolean isChecked);

        void saveGroupImpressions(long groupId, List<HotfixPatch> patches, int replaceAll);
    }

    /** Server rule that keeps an event from being logged. */
    public static class EventFilter {
        @SerializedName("labels") public List<String> labels;
        @SerializedName("all") public boolean all;
    }

    /** Server rule for which http requests are logged. */
    public static class UrlRule {
        @SerializedName("host") public String host;
        @SerializedName("path") public String path;
        @SerializedName("sample_rate") public double sampleRate;
    }

    /** One logged event. */
    public static class LogEvent {
        public final String category;
        public final String tag;
        public final String label;
        public final long value;
        public final long extValue;
        public final JSONObject params;
        public final long time;
        /** Whether the event asked to be handed on at once. */
        public final boolean instant;

        LogEvent(String category, String tag, String label, long value, long extValue, JSONObject params,
                 boolean instant) {
            this.instant = instant;
            this.category = category;
            this.tag = tag;
            this.label = label;
            this.value = value;
            this.extValue = extValue;
            this.params = params;
            this.time = System.currentTimeMillis();
        }
    }

    private static volatile AppLog sInstance;
    private static Context sContext;
    private static final LinkedList<LogEvent> sEvents = new LinkedList<>();
    private static final List<ConfigListener> sConfigListeners = new ArrayList<>();
    private static volatile long sUserId;
    private static volatile String sUserAgent;
    private static volatile String sSessionKey = UUID.randomUUID().toString();
    private static volatile boolean sPushEnabled;
    private static volatile String sDeviceId;

    private final Context context;
    private Locale locale;
    private boolean localeChanged;

    private AppLog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locale = Locale.getDefault();
    }

    public static AppLog getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppLog.class) {
                if (sInstance == null) {
                    sInstance = new AppLog(context);
                    sContext = sInstance.context;
                }
            }
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (context != null) {
            getInstance(context);
        }
    }

    /** Marks the start of a new session. */
    public static void a(Context context) {
        init(context);
        sSessionKey = UUID.randomUUID().toString();
    }

    /** Whether the log has been set up. */
    public static boolean E() {
        return sInstance != null;
    }

    public static void onActivityCreate(Context context) {
        init(context);
    }

    public static void onQuit() {
        synchronized (sEvents) {
            Logger.d(TAG, "quit with " + sEvents.size() + " events logged");
        }
        sSessionKey = UUID.randomUUID().toString();
    }

    // ---- events ----

    /**
     * Logs an event with the classic category, tag and label fields.
     */
    public static void onEvent(Context context, String category, String tag, String label,
                               long value, long extValue, JSONObject extJson) {
        onEvent(context, category, tag, label, value, extValue, extJson, false);
    }

    public static void onEvent(Context context, String category, String tag, String label,
                               long value, long extValue, JSONObject extJson, boolean instant) {
        if (context != null) {
            init(context);
        }
        add(new LogEvent(category, tag, label, value, extValue, extJson, instant));
    }

    /**
     * Logs an event under its tag name with its values.
     */
    public static void onEventV3(String tag, JSONObject params) {
        add(new LogEvent("event_v3", tag, null, 0, 0, params, false));
    }

    private static void add(LogEvent event) {
        if (TextUtils.isEmpty(event.tag)) {
            return;
        }
        synchronized (sEvents) {
            sEvents.addLast(event);
            while (sEvents.size() > MAX_EVENTS) {
                sEvents.removeFirst();
            }
        }
        Logger.d(TAG, event.tag + " " + (event.params == null ? "{}" : event.params.toString()));
    }

    /** The events logged so far, oldest first. */
    public static List<LogEvent> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /**
     * The common values of an event of the given name: its name and the session.
     */
    public static StatisticParam buildEvent(Context context, String eventName) {
        EventBuilder builder = new EventBuilder();
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", eventName);
            json.put("session_id", sSessionKey);
        } catch (Exception ignored) {
        }
        builder.combineJsonObject(json);
        return builder;
    }

    public static StatisticParam createEvent(Context context, String eventName) {
        return buildEvent(context, eventName);
    }

    // ---- device and user ----

    public static String getSessionKey() {
        return sSessionKey;
    }

    /**
     * A random id made on first use and kept in preferences.
     */
    public static synchronized String getDeviceId(Context context, boolean create) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null && create) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        sDeviceId = id;
        return id;
    }

    public static String getDeviceId() {
        return getDeviceId(sContext, true);
    }

    public static void setUserId(long userId) {
        sUserId = userId;
    }

    public static long getUserId() {
        return sUserId;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static int getAppId() {
        return APP_ID;
    }

    /**
     * The install channel from the manifest meta-data "UMENG_CHANNEL", or "local_test" when the
     * build names none.
     */
    public static String getChannel() {
        if (sContext != null) {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                        sContext.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                    return info.metaData.getString("UMENG_CHANNEL");
                }
            } catch (Exception ignored) {
            }
        }
        return "local_test";
    }

    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.DISPLAY + " (" + Build.VERSION.RELEASE + ")";
    }

    /** No advertising service is used: there is no advertising id. */
    public static String getGoogleAdId() {
        return "";
    }

    public static String getGaid() {
        return getGoogleAdId();
    }

    public static void setPushEnabled(boolean enabled) {
        sPushEnabled = enabled;
    }

    public static boolean isPushEnabled() {
        return sPushEnabled;
    }

    public static void setConfigUpdateListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sConfigListeners) {
            if (!sConfigListeners.contains(listener)) {
                sConfigListeners.add(listener);
            }
        }
    }

    // ---- locale and region ----

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocaleChanged(boolean changed) {
        this.localeChanged = changed;
    }

    public boolean isLocaleChanged() {
        return localeChanged;
    }

    /** Starts a new session and drops the fetched config, e.g. after a language switch. */
    public void reset() {
        sSessionKey = UUID.randomUUID().toString();
        prefs().edit().remove("device_config").apply();
    }

    private static String region() {
        Locale locale = sInstance != null && sInstance.locale != null ? sInstance.locale : Locale.getDefault();
        return locale.getCountry().toUpperCase(Locale.US);
    }

    private static boolean regionIn(String... regions) {
        String region = region();
        for (String r : regions) {
            if (r.equals(region)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDefaultShareRegion() {
        return regionIn("US", "CA", "GB", "AU");
    }

    public static boolean isDefaultShareSubRegion() {
        return regionIn("NZ", "IE");
    }

    public static boolean isWhatsAppMessengerRegion() {
        return regionIn("PH", "VN");
    }

    public static boolean isWhatsAppRegion() {
        return regionIn("IN");
    }

    public static boolean isWhatsAppSubRegion() {
        return regionIn("BR");
    }

    public static boolean isWhatsAppMinorRegion() {
        return regionIn("ID", "MY");
    }

    public static boolean isWhatsAppExtraRegion() {
        return regionIn("MX", "ES", "AR");
    }

    public static boolean isLineRegion() {
        return regionIn("JP");
    }

    public static boolean isLineSubRegion() {
        return regionIn("TH", "TW");
    }

    // ---- device config ----

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject deviceConfig() {
        String config = prefs().getString("device_config", null);
        if (TextUtils.isEmpty(config)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Stores the device config and tells the listeners.
     */
    public void updateConfig(JSONObject config) {
        prefs().edit().putString("device_config", config == null ? null : config.toString()).apply();
        List<ConfigListener> listeners;
        synchronized (sConfigListeners) {
            listeners = new ArrayList<>(sConfigListeners);
        }
        for (ConfigListener listener : listeners) {
            listener.onDeviceConfigUpdated();
        }
    }

    /**
     * Fetches the device config (the data of the log config url's answer) off the caller's thread
     * and stores it: when forced (the user changed), or while none is stored.
     */
    public void refreshConfig(boolean force) {
        if (!force && deviceConfig().length() > 0) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(HttpClient.getInstance().get(ApiEndpoints.appLogConfigUrl));
                    JSONObject config = answer.optJSONObject("data");
                    if ("success".equals(answer.optString("message")) && config != null) {
                        updateConfig(config);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "device config not fetched: " + e);
                }
            }
        });
    }

    /** The "time_sections" object of the device config, as JSON text, or null. */
    public String getTimeSectionsConfig() {
        JSONObject value = deviceConfig().optJSONObject("time_sections");
        return value == null ? null : value.toString();
    }

    /** The "push_timing_sections" object of the device config, as JSON text, or null. */
    public String getPushTimingSections() {
        JSONObject value = deviceConfig().optJSONObject("push_timing_sections");
        return value == null ? null : value.toString();
    }

    /** The "push_timing_config" object of the device config, as JSON text, or null. */
    public String getPushTimingConfig() {
        JSONObject value = deviceConfig().optJSONObject("push_timing_config");
        return value == null ? null : value.toString();
    }
}
