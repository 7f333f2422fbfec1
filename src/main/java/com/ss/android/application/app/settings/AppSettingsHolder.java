/*
 * Gathers the app's user switches and small stored states in one singleton, each field on its own
 * key with a default. The nested Switch, ShrinkSettings and StatisticsSettings wrap single values
 * behind named accessors. Some fields are second names for another field's object, so writing
 * through either changes both.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.article.notification.NotificationData;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * App-wide user settings and small states, stored in the "app_settings_holder" preferences:
 * privacy, location, language, gender, notification switches, the last notification badge data
 * and housekeeping times.
 */
public class AppSettingsHolder extends MultiProcessSharedPrefModel {

    /**
     * The constructor is private, so this is the only instance.
     */
    private static final AppSettingsHolder INSTANCE = new AppSettingsHolder();

    public static AppSettingsHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance, so the two accessors are interchangeable.
     */
    public static AppSettingsHolder get() {
        return INSTANCE;
    }

    /**
     * A stored switch that can be turned on and off.
     */
    public class Switch extends BooleanValue {
        public Switch(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }

        /**
         * Only renames setValue, so a Switch reads and stores as a BooleanValue with the same key
         * would.
         */
        public void setEnabled(Boolean enabled) {
            setValue(enabled);
        }
    }

    /**
     * When the article cache was last shrunk.
     */
    public class ShrinkSettings {
        /**
         * Reads 0 until setLastShrinkTime stores a time.
         */
        private final LongValue lastShrinkTime = new LongValue("last_shrink_time", 0L);

        public long getLastShrinkTime() {
            return lastShrinkTime.getValue();
        }

        public void setLastShrinkTime(long time) {
            lastShrinkTime.setValue(time);
        }
    }

    /**
     * Whether the app reports usage statistics.
     */
    public class StatisticsSettings {
        /**
         * Statistics stay on until false is stored, and this class offers no setter for it.
         */
        private final BooleanValue statisticsEnabled = new BooleanValue("statistics_enabled", true);

        public boolean isStatisticsEnabled() {
            return statisticsEnabled.isEnabled();
        }
    }

    /**
     * Each of these defaults to true, so it reads as on until false is stored under its key.
     */
    public final BooleanValue privacyPromptEnabled = new BooleanValue("privacy_prompt_enabled", true);
    public final BooleanValue reportFirstStreamStatus = new BooleanValue("report_first_stream_status", true);
    public final BooleanValue locationEnabled = new BooleanValue("location_enabled", true);
    /**
     * The same stored switch as locationEnabled.
     */
    public final BooleanValue enableLocation = locationEnabled;
    public final IntValue splashLanguageDialogState = new IntValue("splash_language_dialog_state", 0);
    /**
     * 0 until the user picked a feed language.
     */
    public final IntValue languageSetting = new IntValue("language_setting", 0);
    /**
     * 1-based gender, 0 when unset.
     */
    public final IntValue genderSetting = new IntValue("gender", 0);
    /**
     * Second name for genderSetting's object, so reading or writing either works on the "gender"
     * key.
     */
    public final IntValue gender = genderSetting;

    /**
     * BooleanProperty is a different type from the BooleanValue switches below, though all of them
     * default to true.
     */
    public final BooleanProperty likeNotification = new BooleanProperty("notification_like", true);
    public final BooleanProperty commentNotification = new BooleanProperty("notification_comment", true);
    public final BooleanProperty viewCountNotification = new BooleanProperty("notification_view_count", true);
    public final BooleanProperty incomeNotification = new BooleanProperty("notification_income", true);
    public final BooleanProperty inviteIncomeNotification = new BooleanProperty("notification_invite_income", true);

    public final BooleanValue followNotifySetting = new BooleanValue("notify_follow", true);
    public final BooleanValue systemNotifySetting = new BooleanValue("notify_system", true);
    public final BooleanValue commentNotifySetting = new BooleanValue("notify_comment", true);
    public final BooleanValue repostNotifySetting = new BooleanValue("notify_repost", true);
    public final BooleanValue mediaNotifySetting = new BooleanValue("notify_media", true);

    /**
     * On until the first refresh of the feed was recorded.
     */
    public final Switch refreshRecordSetting = new Switch("refresh_record", true);

    public final ShrinkSettings shrinkSettings = new ShrinkSettings();
    /**
     * The field named settings holds the statistics switch, not general settings.
     */
    public final StatisticsSettings settings = new StatisticsSettings();

    /**
     * Defaults to null, so getNotification returns null until a NotificationData is stored.
     */
    private final ObjectValue<NotificationData> notification = new ObjectValue<>("last_notification", null,
            new TypeTokenProvider<NotificationData>() {
                @Override
                protected Object create() {
                    return new TypeToken<NotificationData>() {
                    };
                }
            });

    private AppSettingsHolder() {
    }

    public int getGenderValue() {
        // The value is held as an Integer, and unboxing null would throw NullPointerException.
        // Null therefore maps to 0, the unset gender.
        Integer value = genderSetting.getValue();
        return value == null ? 0 : value;
    }

    /**
     * Delegates to getGenderValue, so both give 0 for a missing value.
     */
    public int getGender() {
        return getGenderValue();
    }

    public NotificationData getNotification() {
        return notification.getValue();
    }

    public void setNotification(NotificationData data) {
        notification.setValue(data);
    }

    @Override
    protected String getPrefName() {
        return "app_settings_holder";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 and an empty onMigrate, so no stored value is converted.
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
