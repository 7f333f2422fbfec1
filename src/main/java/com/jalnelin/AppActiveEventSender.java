/*
 * Sends a throttled "app active" statistic event recording what woke the app and how long it has
 * been since the last launch. sendAppActiveEvent reads the wake counters and timestamps from the
 * JobModel singleton and checks the send interval against the last send time. It then reports the
 * event in both its original and its V3 form and finally passes the current time to
 * clearActiveEventParams. markAppLaunchTime stores the time that the next event's active duration
 * is measured from. The V3 copy maps display-style source strings to snake_case values through a
 * static lookup table.
 */
package com.jalnelin;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelin.job.JobModel;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppActiveEventSender {
    public static final String SOURCE_FROM_APP_LAUNCH = "From App Launch";
    public static final String SOURCE_FROM_GCM_WAKEUP = "From GCM";
    public static final String SOURCE_FROM_ALARM_WAKEUP = "From AlarmManager";
    public static final String SOURCE_FROM_SYNC_WAKEUP = "From Sync Adapter";
    public static final String SOURCE_FROM_OTHERS = "From Others";
    private static final String TEST_TAG = "MY_TEST";
    private static final String TAG = AppActiveEventSender.class.getSimpleName();


    /**
     * Passes wakeTimes -1, which only reaches the event when the source is one of the three wakeup
     * sources.
     */
    public static void sendAppActiveEvent(Context context, String source) {
        sendAppActiveEvent(context, source, -1);
    }

    public static void sendAppActiveEvent(Context context, String source, int wakeTimes) {
        // An empty or null source ends the call before any state is read or cleared.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        JobModel model = JobModel.getInstance();

        long current = System.currentTimeMillis();
        // A non-positive clock reading is treated as invalid and skips the send without touching
        // stored state.
        if (context == null || current <= 0) {
            return;
        }

        long lastSend = model.mLastActiveEventSendTime.getValue();

        // For example, with the last send at 1,000,000 ms and a 240,000 ms interval, a call at
        // 1,200,000 returns here and a call at 1,240,000 goes on.
        if (!isReadyToSend(current, lastSend)) {
            return;
        }

        try {
            AppLog.a(context);
            EventTracker.init(context);
            AppLog.onActivityCreate(context);
            AppCurrActiveEvent event = new AppCurrActiveEvent();
            event.mSource = source;
            // The stored counters are the defaults, and for a wakeup source the caller's wakeTimes
            // replaces the matching one. A GCM call with wakeTimes 3 therefore reports 3 for GCM
            // and the stored values for alarm and sync.
            event.mGcmWakeTimes = model.mGcmEventWakeTimes.getValue();
            event.mAlarmWakeTimes = model.mAlarmEventWakeTimes.getValue();
            event.mSyncAdapterWakeTimes = model.mSyncEventWakeTimes.getValue();
            if (SOURCE_FROM_GCM_WAKEUP.equals(source)) {
                event.mGcmWakeTimes = wakeTimes;
            } else if (SOURCE_FROM_ALARM_WAKEUP.equals(source)) {
                event.mAlarmWakeTimes = wakeTimes;
            } else if (SOURCE_FROM_SYNC_WAKEUP.equals(source)) {
                event.mSyncAdapterWakeTimes = wakeTimes;
            }
            // Measured in milliseconds from the time saved by markAppLaunchTime.
            event.mActiveDuration = current - model.mLastAppActiveTime.getValue();
            EventReporter.report(context, event);
            // The same data is reported twice: once in the original format, and once converted by
            // toV3 with this class's name as the event parameters.
            EventReporter.report(context, event.toV3(new EventParams(AppActiveEventSender.class.getName())));
            AppLog.onQuit();
            com.ss.android.utils.kit.Logger.d(TEST_TAG, "sendAppActiveEvent success");
        } catch (Throwable t) {
            // Failures in setup or reporting are logged and swallowed, so control still reaches
            // the clearing step below.
            ErrorLogger.logException(t);
        }

        // Runs after every attempt that passed the interval check, even when reporting threw.
        model.clearActiveEventParams(current);
    }

    /**
     * Records the start point for the next event's active duration; non-positive times are
     * ignored.
     */
    public static void markAppLaunchTime(long currentTime) {
        if (currentTime <= 0) {
            return;
        }
        com.jalnelin.job.JobModel.getInstance().mLastAppActiveTime.setValue(currentTime);
    }


    /**
     * A last time of zero or less means nothing was sent yet, so that call passes regardless of
     * the interval.
     */
    private static boolean isReadyToSend(long current, long last) {
        return last <= 0 || (current - last) >= getInterval();
    }

    /**
     * The four-minute interval applies only when both AppLog.E() and the test-event setting are
     * true; otherwise DEFAULT_APP_ACTIVE_EVENT_INTERVAL is read as seconds.
     */
    private static long getInterval() {
        if (AppLog.E() && SettingsManager.getInstance().isTestAppActiveEvent()) {
            return TimeUnit.MINUTES.toMillis(4);
        }
        return TimeUnit.SECONDS.toMillis(JobModel.DEFAULT_APP_ACTIVE_EVENT_INTERVAL);
    }

    /**
     * Original-format event; Gson writes its fields under the display-style names in the
     * annotations.
     */
    static class AppCurrActiveEvent extends StatisticEvent {
        @com.google.gson.annotations.SerializedName("Wake Up Source")
        public String mSource;
        @com.google.gson.annotations.SerializedName("Gcm Wake Times")
        public int mGcmWakeTimes;
        @com.google.gson.annotations.SerializedName("Alarm Wake Times")
        public int mAlarmWakeTimes;
        @com.google.gson.annotations.SerializedName("Active Duration")
        public long mActiveDuration;
        @com.google.gson.annotations.SerializedName("Sync Adapter Wake Times")
        public int mSyncAdapterWakeTimes;

        @Override
        public String getTagName() {
            return "App Current Active";
        }

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            AppCurrActiveEventV3 event = new AppCurrActiveEventV3();
            try {
                event.mSource = event.mapSourceValue(mSource);
                event.mGcmWakeTimes = mGcmWakeTimes;
                event.mAlarmWakeTimes = mAlarmWakeTimes;
                event.mActiveDuration = mActiveDuration;
                event.mSyncAdapterWakeTimes = mSyncAdapterWakeTimes;
            } catch (Exception e) {
            }
            event.mOriginEvent = this;
            return event;
        }
    }

    static class AppCurrActiveEventV3 extends StatisticEvent2 {
        @com.google.gson.annotations.SerializedName("wake_up_source")
        public String mSource;
        @com.google.gson.annotations.SerializedName("gcm_wake_times")
        public int mGcmWakeTimes;
        @com.google.gson.annotations.SerializedName("alarm_wake_times")
        public int mAlarmWakeTimes;
        @com.google.gson.annotations.SerializedName("active_duration")
        public long mActiveDuration;
        @com.google.gson.annotations.SerializedName("sync_adapter_wake_times")
        public int mSyncAdapterWakeTimes;

        @Override
        public String getTagName() {
            return "app_current_active";
        }

        /**
         * Returns null for empty input or a source not in the table; for example "From GCM" yields
         * "from_gcm".
         */
        public String mapSourceValue(String value) {
            return (map != null && !TextUtils.isEmpty(value)) ? map.get(value) : null;
        }

        /**
         * Filled once at class initialisation with one entry for each of the five source
         * constants.
         */
        static Map<String, String> map = new HashMap<>();

        static {
            if (map == null) {
                map = new HashMap<>();
            }
            try {
                map.put(SOURCE_FROM_APP_LAUNCH, "from_app_launch");
                map.put(SOURCE_FROM_GCM_WAKEUP, "from_gcm");
                map.put(SOURCE_FROM_ALARM_WAKEUP, "from_alarm_manager");
                map.put(SOURCE_FROM_SYNC_WAKEUP, "from_sync_adapter");
                map.put(SOURCE_FROM_OTHERS, "from_others");
            } catch (Exception e) {
            }
        }
    }
}
