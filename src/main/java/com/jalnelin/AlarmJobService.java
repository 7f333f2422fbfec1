/*
 * Counts alarm-triggered starts of this service and, once the current counting window has lasted
 * longer than getInterval, reports a wake-up statistic and opens a new window. The window start,
 * the in-window count and a running event count live in JobModel. Each start reads them, updates
 * them and saves all three through saveAlarmWakeUpParams, then passes the running count to
 * AppActiveEventSender. The nested events carry the report in two formats.
 */
package com.jalnelin;

import android.content.Intent;
import android.os.IBinder;

import com.jalnelin.AppActiveEventSender;
import com.jalnelin.job.JobModel;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.AbsService;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.StatisticInitializer;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

public class AlarmJobService extends AbsService {

    private static final String TEST_TAG = "MY_TEST";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("MY_TEST", "AlarmJobService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        JobModel jobModel = JobModel.getInstance();
        // Grows on every start and is never reset here, while wakeTimes only counts starts in the
        // current window.
        int eventWakeTimes = jobModel.mAlarmEventWakeTimes.getValue();
        eventWakeTimes++;
        int wakeTimes = jobModel.mAlarmWakeTimes.getValue();
        long firstWakeTime = jobModel.mAlarmFirstWakeTime.getValue();
        wakeTimes++;
        long now = System.currentTimeMillis();
        // Zero means no window is open, so the else branch opens one at now and a window's first
        // start counts as one.
        if (firstWakeTime != 0) {
            long wakeDuration = now - firstWakeTime;
            // In debug test mode the limit is 240,000 ms. A window opened at 1,000,000 ms and
            // checked at 1,300,000 ms has lasted 300,000 ms, so it is reported.
            if (wakeDuration > getInterval()) {
                try {
                    // Statistics are set up only when a report is due. Any failure here is
                    // swallowed, so the window is still reset and saved below.
                    AppLog.init(this);
                    EventTracker.init(this);
                    StatisticInitializer.init(this);
                    AlarmWakeUpEvent event = new AlarmWakeUpEvent();
                    event.mWakeDuration = wakeDuration;
                    event.mWakeTimes = wakeTimes;
                    com.ss.android.framework.statistic.event.EventReporter.report(this, event);
                    com.ss.android.framework.statistic.event.EventReporter.report(
                            this,
                            event.toV3(new EventParams(AlarmJobService.class.getName())));
                    Logger.debug(TEST_TAG, "send event success");
                } catch (Throwable e) {

                }
                Logger.debug(TEST_TAG, "first wake time-->" + firstWakeTime + ", wakeTimes-->" + wakeTimes);
                // The window restarts at now with a count of zero, so the start that closed it is
                // not counted in the new one.
                firstWakeTime = now;
                wakeTimes = 0;
            }
        } else {
            firstWakeTime = now;
        }
        jobModel.saveAlarmWakeUpParams(firstWakeTime, wakeTimes, eventWakeTimes);
        AppActiveEventSender.sendAppActiveEvent(AlarmJobService.this, "From AlarmManager", eventWakeTimes);
        Logger.info(TEST_TAG, "AlarmJobService refreshCategories alarmEventWakeTimes == " + eventWakeTimes);
        // Not sticky: after the process is killed, only a new start request runs the service
        // again.
        return START_NOT_STICKY;
    }

    // Debug builds with the test setting enabled use a short interval
    private long getInterval() {
        if (StatisticConfig.isDebugMode() && SettingsManager.getInstance().isTestAppActiveEvent()) {
            return TimeUnit.MINUTES.toMillis(4);
        } else {
            return TimeUnit.SECONDS.toMillis(JobModel.DEFAULT_ALARM_WAKE_UP_EVENT_INTERVAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static class AlarmWakeUpEvent extends StatisticEvent {
        @SerializedName("Wake Times")
        public int mWakeTimes;
        @SerializedName("Wake Duration")
        public long mWakeDuration;

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            WakeUpEventV3 eventV3 = new WakeUpEventV3();
            eventV3.mWakeTimes = mWakeTimes;
            eventV3.mWakeDuration = mWakeDuration;
            eventV3.mWakeTypes = WakeUpEventV3.WAKE_TYPE_ALARM;
            eventV3.mOriginEvent = this;
            return eventV3;
        }

        @Override
        public String getTagName() {
            return "Alarm Wake Up";
        }
    }

    /**
     * Snake-case report built by both the alarm path and the GCM heartbeat path; mWakeTypes names
     * which one produced it.
     */
    public static class WakeUpEventV3 extends StatisticEvent2 {
        public static final String WAKE_TYPE_ALARM = "Alarm";
        public static final String WAKE_TYPE_GCM = "Gcm";
        public static final String WAKE_TYPE_SYNC = "Sync";

        @SerializedName("wake_types")
        public String mWakeTypes;
        @SerializedName("wake_times")
        public int mWakeTimes;
        @SerializedName("wake_duration")
        public long mWakeDuration;

        @Override
        public String getTagName() {
            return "wake_up";
        }
    }
}
