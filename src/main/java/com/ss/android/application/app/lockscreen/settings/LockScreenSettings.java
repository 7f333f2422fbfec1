/*
 * Holds the lock-screen options as typed values in the multi-process shared-preferences store
 * named by getPrefName, reached through a lazily created singleton. applySettings copies a
 * settings object into these values inside one bulk edit, and SdkInitializer reads them to
 * configure the library. The default declared on each value applies until something is written.
 */
package com.ss.android.application.app.lockscreen.settings;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.framework.statistic.ErrorLogger;

import java.util.concurrent.TimeUnit;

public class LockScreenSettings extends MultiProcessSharedPrefModel {

    public BooleanValue enableLockScreen = new BooleanValue("push_setting_enable_lock_screen", false);
    public IntValue closeSettingTipShowMaxTimes = new IntValue("push_setting_close_setting_tip_show_max_times", 3);
    public IntValue lockScreenCardType = new IntValue("push_setting_lock_screen_card_type", 1);
    public BooleanValue supportLittleVideo = new BooleanValue("push_setting_lockscreen_is_support_little_video", false);
    /**
     * The default of -1 makes SdkInitializer skip pushing a strategy type to the library while the
     * value stays negative.
     */
    public IntValue guideStrategyType = new IntValue("push_setting_lockscreen_guide_strategy_type", -1);
    public IntValue guideShowThreshold = new IntValue("push_setting_lockscreen_guide_show_threshold", 3);
    /**
     * The default of four hours is stored in seconds, which is 14,400.
     */
    public LongValue showInterval = new LongValue("lockscreen_setting_show_interval", TimeUnit.HOURS.toSeconds(4));

    private static volatile LockScreenSettings instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads once it is assigned.
     */
    public static LockScreenSettings getInstance() {
        if (instance == null) {
            synchronized (LockScreenSettings.class) {
                if (instance == null) {
                    instance = new LockScreenSettings();
                }
            }
        }
        return instance;
    }

    public void applySettings(AppSettings settings) {
        try {
            // Every write below uses the single Editor handed to the bulk action.
            bulk(new MultiProcessSharedPrefModel.BulkAction() {
                @Override
                public void run(Editor ed) {
                    // These four boxed fields are written only when non-null, so a missing value
                    // keeps what is already stored.
                    if (settings.mEnableLockScreen != null) {
                        enableLockScreen.setValue(settings.mEnableLockScreen, ed);
                    }

                    if (settings.mLockScreenCardType != null) {
                        lockScreenCardType.setValue(settings.mLockScreenCardType, ed);
                    }

                    if (settings.mCloseSettingTipShowMaxTimes != null) {
                        closeSettingTipShowMaxTimes.setValue(settings.mCloseSettingTipShowMaxTimes, ed);
                    }

                    if (settings.mIsSupportLittleVideo != null) {
                        supportLittleVideo.setValue(settings.mIsSupportLittleVideo, ed);
                    }

                    // These three are written on every call, whatever the settings object holds.
                    guideStrategyType.setValue(settings.mLockScreenGuideStrategyType, ed);
                    guideShowThreshold.setValue(settings.mLockScreenGuideShowThreshold, ed);
                    showInterval.setValue(settings.mLockScreenShowInterval, ed);
                }
            });
        } catch (Throwable t) {
            // Any failure in the bulk edit is reported and swallowed, so callers get no signal.
            ErrorLogger.report(t);
        }
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 together with the empty onMigrate means stored data is never migrated.
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "lock_screen_setting_pref_name";
    }

    @Override
    protected void onMigrate(int oldVersion) {

    }
}
