/*
 * Process-wide singleton that keeps task-point guide state in a multi-process shared preference
 * file named "tpoint_model". fromAppSetting copies the server guide settings and the safe-guard
 * flag into it in one bulk edit. The show checks then combine those settings with locally kept
 * counters and timestamps, such as the app start count and the treasure box show count.
 * shouldShowTreasureBox first resets the box counters once the configured limit in hours has
 * passed since setTreasureBoxShowTime last stamped the time. Timestamps kept as strings use the
 * pattern "yyyy-MM-dd HH:mm:ss".
 */
package com.ss.android.application.app.mine.tpoints.model;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.mine.tpoints.init.TPointSettingsApi;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TPointModel extends MultiProcessSharedPrefModel implements TPointSettingsApi {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static TPointModel instance = new TPointModel();

    public static TPointModel getInstance() {
        return instance;
    }

    /**
     * The default lacks the time part of the parse pattern, so parseDate fails on it and
     * hoursSince returns Integer.MAX_VALUE. The first shouldShowTreasureBox call then resets the
     * counters whenever the limit is below that value.
     */
    private StringValue treasureBoxShowTime = new StringValue("treasure_box_show_time", "0000-00-00");
    public BooleanValue treasureBoxShow = new BooleanValue("treasure_box_show", true);
    public IntValue startTimeCurrent = new IntValue("start_time_current", 0);
    public LongValue startShareTime = new LongValue("start_share_time", 0L);
    public LongValue lastUploadTime = new LongValue("tpoint_last_upload_time", 0L);
    public IntValue treasureBoxShowTimes = new IntValue("treasure_box_show_times", 0);
    public BooleanValue treasureBoxHasShow = new BooleanValue("treasurebox_has_show", true);
    public StringValue inviteCodeValue = new StringValue("invite_code_value", "");
    public StringValue inviteSchema = new StringValue("invite_schema", "");
    private BooleanValue floatBoxNeverShow = new BooleanValue("tpoint_float_box_never_show",true);
    private BooleanValue safeGuardEnabled = new BooleanValue("enable_safe_guard", true);
    public BooleanValue tpointShare = new BooleanValue("tpoint_share", false);
    public IntValue floatBoxLimitTime = new IntValue("tpoint_float_box_limit_time", Integer.MIN_VALUE);
    /**
     * The empty anonymous TypeToken subclass keeps the generic type at runtime, so the stored
     * object can be read back as a TpointGuide.
     */
    private ObjectValue<AppSettings.TpointGuide> guideSetting = new ObjectValue<>("tpoint_guide_setting", new AppSettings.TpointGuide(),
            new MultiProcessSharedPrefModel.TypeTokenProvider<AppSettings.TpointGuide>() {
                @Override
                protected TypeToken<AppSettings.TpointGuide> typeToken() {
                    return new TypeToken<AppSettings.TpointGuide>() {
                    };
                }
            });

    @Override
    public void updateAppStartTimes() {
        // Adds one to the stored start count; shouldShowTreasureBox compares this count with the
        // configured show_times.
        int times = startTimeCurrent.getValue();
        startTimeCurrent.setValue(times + 1);
    }

    public int getAppStartTimes() {
        return startTimeCurrent.getValue();
    }

    public void setInviteCode(String inviteCode) {
        inviteCodeValue.setValue(inviteCode);
    }

    @Override
    public void fromAppSetting(final AppSettings appSettings) {
        // Both values are written through the same BulkEditor within one bulk action.
        bulk(new BulkAction() {
            @Override
            public void run(BulkEditor editor) {
                guideSetting.putValue(appSettings.mTPointGuideSetting, editor);
                safeGuardEnabled.putValue(appSettings.enableSafeGuard, editor);
            }
        });
    }

    private String formatNow() {
        // A new SimpleDateFormat is created on each call because SimpleDateFormat is not
        // thread-safe, so one shared instance would need locking.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    private Date parseDate(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datetime = null;
        try {
            // A parse failure is printed and null is returned; hoursSince maps null to
            // Integer.MAX_VALUE.
            datetime = format.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return datetime;
    }

    @Override
    public void setTreasureBoxShowTime() {
        String now = formatNow();
        // Stamping the current time starts a new limit period for shouldShowTreasureBox. Clearing
        // the has-show flag makes isFloatBoxFirstShow false until the next reset.
        treasureBoxShowTime.setValue(now);
        getInstance().treasureBoxHasShow.setValue(false);
    }

    @Override
    public boolean isFloatBoxFirstShow() {
        // True only when the box has been shown exactly once and setTreasureBoxShowTime has not
        // run since the last reset.
        return treasureBoxShowTimes.getValue() == 1 && treasureBoxHasShow.getValue();
    }

    @Override
    public boolean shouldShowTreasureBox() {
        long hours = hoursSince(treasureBoxShowTime.getValue());
        // Example: with boxLimitDuration 24 and the box stamped 25 hours ago, 25 > 24 resets the
        // counters; at exactly 24 hours nothing is reset.
        if (hours > guideSetting.get().boxLimitDuration) {
            // limit period has passed: reset the box display state
            treasureBoxShow.setValue(true);
            treasureBoxShowTimes.setValue(0);
            // The start count becomes 1, which counts the current launch, while the show count
            // goes back to 0.
            startTimeCurrent.setValue(1);
            treasureBoxHasShow.setValue(true);
        }
        // Example: show_times 3 allows the box on the first three starts of a period, provided the
        // show flag, shouldShowTPoint and the float-box flag all hold.
        return getAppStartTimes() <= getShowTimes() && treasureBoxShow.getValue() &&
                shouldShowTPoint() && canShowFloatBox();
    }

    @Override
    public void closeTPointFloatBox() {
        // Sets false the flag that canShowFloatBox reads, which makes shouldShowTreasureBox return
        // false. Nothing in this class sets the flag back to true.
        floatBoxNeverShow.setValue(false);
    }

    private boolean canShowFloatBox() {
        return floatBoxNeverShow.getValue();
    }

    public boolean shouldShowPeriodicTip() {
        if (!shouldShowTPoint()) {
            return false;
        }
        long startShare = startShareTime.getValue();
        // Zero means no share start was recorded, so the tip is shown.
        if (startShare == 0) {
            return true;
        } else {
            long now = new Date(System.currentTimeMillis()).getTime();
            // Integer division truncates to whole hours: 90 minutes gives 1, so with a duration
            // setting of 1 the tip appears only after two full hours.
            long duration = (now - startShare)/3600000;
            return duration > guideSetting.get().duration;
        }
    }

    @Override
    public boolean shouldShowTPoint() {
        // A stored invite code turns task points on only while invite-alert checking is enabled;
        // otherwise the server switch decides.
        if (shouldCheckInviteAlert() && !StringUtils.isEmpty(inviteCodeValue.getValue())) {
            return true;
        }
        return guideSetting.get().mTpointShow;
    }

    @Override
    public boolean shouldCheckInviteAlert() {
        return guideSetting.get().mCheckAlertShow;
    }

    @Override
    public boolean shouldCheckClipBoard() {
        long timeStamp = AppData.getInstance().appRegisterTime;
        long now = System.currentTimeMillis();
        // A zero register time is treated as unregistered, so the clipboard is checked.
        if (timeStamp == 0) {
            return true;
        }
        // A register time equal to or later than now skips this branch and returns false.
        if (now > timeStamp) {
            long hours = (now - timeStamp) / 3600000;
            // True within 168 hours of registration: 168 hours is exactly seven days and still
            // passes, 169 does not.
            return hours <= 168;//7*24
        }
        return false;
    }

    @Override
    public boolean shouldShowTaskList() {
        return guideSetting.get().mTpointShow && guideSetting.get().mEnableTask;
    }

    public int getShowTimes() {
        return guideSetting.get().show_times;
    }

    // unparsable or future start dates count as Integer.MAX_VALUE hours
    public long hoursSince(String start) {
        Date startTime = parseDate(start);
        // Now is formatted and parsed back, so both dates have whole-second precision and the
        // milliseconds of the current time are dropped.
        Date now = parseDate(formatNow());
        if (startTime == null || now == null) {
            return Integer.MAX_VALUE;
        }
        long millis = now.getTime() - startTime.getTime();
        // Example: a start at 10:00:00 and now at 12:59:59 give 2 hours, because the division
        // truncates.
        long hours = millis / 3600000;
        return hours >= 0 ? hours : Integer.MAX_VALUE;
    }

    @Override
    protected String getPrefName() {
        return "tpoint_model";
    }

    @Override
    protected int getMigrationVersion() {
        // Returns 0 and onMigrate is empty, so this class rewrites no stored values during
        // migration.
        return 0;
    }

    @Override
    protected void onMigrate(int currentVersion) {
    }

    private TPointModel() {
        super(true);
    }

    @Override
    public boolean enableSafaGuard() {
        return safeGuardEnabled.getValue();
    }

    @Override
    public void setTPointShareStatus(boolean share) {
        tpointShare.setValue(share);
    }

    @Override
    public boolean getTPointShareStatus() {
        return tpointShare.getValue();
    }

    @Override
    public int getTreasureShowValueTimes() {
        return treasureBoxShowTimes.getValue();
    }

    @Override
    public void setTreasureShowValueTimes(int i) {
        treasureBoxShowTimes.setValue(i);
    }

    @Override
    public void setTreasureBoxShouldShow(boolean shouldShow) {
        treasureBoxShow.setValue(shouldShow);
    }
}
