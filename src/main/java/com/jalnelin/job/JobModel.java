package com.jalnelin.job;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * What the background jobs keep between runs: the wake-up windows of the GCM heartbeat and the
 * alarm, the wake counts since the last app-active event, and the last token upload.
 */
public class JobModel extends MultiProcessSharedPrefModel {

    /** Seconds between two app-active events. */
    public static final long DEFAULT_APP_ACTIVE_EVENT_INTERVAL = 12 * 60 * 60;
    /** Seconds an alarm wake-up window lasts before it is reported. */
    public static final long DEFAULT_ALARM_WAKE_UP_EVENT_INTERVAL = 12 * 60 * 60;
    /** Seconds between two sync adapter wake-ups. */
    public static final long DEFAULT_SYNC_WAKE_UP_INTERVAL = 60 * 60;

    private static volatile JobModel sInstance;

    public final IntProperty mWakeTimes = new IntProperty("wake_times", 0);
    public final LongProperty mFirstWakeTime = new LongProperty("first_wake_time", 0L);
    public final IntProperty mAlarmWakeTimes = new IntProperty("alarm_wake_times", 0);
    public final LongProperty mAlarmFirstWakeTime = new LongProperty("alarm_first_wake_time", 0L);
    public final IntProperty mGcmEventWakeTimes = new IntProperty("gcm_event_wake_times", 0);
    public final IntProperty mAlarmEventWakeTimes = new IntProperty("alarm_event_wake_times", 0);
    public final IntProperty mSyncEventWakeTimes = new IntProperty("sync_event_wake_times", 0);
    public final LongProperty mLastAppActiveTime = new LongProperty("last_app_active_time", 0L);
    public final LongProperty mLastActiveEventSendTime = new LongProperty("last_active_event_send_time", 0L);
    public final LongProperty mLastUploadTokenTime = new LongProperty("last_upload_token_time", 0L);

    public static JobModel getInstance() {
        if (sInstance == null) {
            synchronized (JobModel.class) {
                if (sInstance == null) {
                    sInstance = new JobModel();
                }
            }
        }
        return sInstance;
    }

    private JobModel() {
    }

    @Override
    protected String getPrefName() {
        return "push_job_model";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }

    /** Whether the user lets the app notify, as the push settings hold it. */
    public boolean isNotifyEnabled() {
        return PushNotifyStatusController.isAppPushEnable();
    }

    /** The GCM heartbeat window and the GCM wake count after a heartbeat. */
    public void saveWakeUpParams(long firstWakeTime, int wakeTimes, int eventWakeTimes) {
        mFirstWakeTime.setValue(firstWakeTime);
        mWakeTimes.setValue(wakeTimes);
        mGcmEventWakeTimes.setValue(eventWakeTimes);
    }

    /** The alarm window and the alarm wake count after an alarm wake-up. */
    public void saveAlarmWakeUpParams(long firstWakeTime, int wakeTimes, int eventWakeTimes) {
        mAlarmFirstWakeTime.setValue(firstWakeTime);
        mAlarmWakeTimes.setValue(wakeTimes);
        mAlarmEventWakeTimes.setValue(eventWakeTimes);
    }

    /** After an app-active event went out at sendTime: its wake counts start again from 0. */
    public void clearActiveEventParams(long sendTime) {
        mLastActiveEventSendTime.setValue(sendTime);
        mGcmEventWakeTimes.setValue(0);
        mAlarmEventWakeTimes.setValue(0);
        mSyncEventWakeTimes.setValue(0);
    }
}
