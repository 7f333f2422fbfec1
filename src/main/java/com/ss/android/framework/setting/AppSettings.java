package com.ss.android.framework.setting;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * The user's instant view (smart view) choices and the counters the switch shows its tips by.
 */
public class AppSettings extends MultiProcessSharedPrefModel {
    private static final AppSettings instance = new AppSettings();

    private final BooleanValue instantViewEnabled = new BooleanValue("instant_view_enabled", true);
    private final BooleanValue smartViewClosed = new BooleanValue("smart_view_closed", false);
    private final BooleanValue tipShown = new BooleanValue("instant_view_tip_shown", false);
    private final IntValue switchCount = new IntValue("instant_view_switch_count", 0);
    private final IntValue cancelCount = new IntValue("instant_view_cancel_count", 0);

    public static AppSettings getInstance() {
        return instance;
    }

    public boolean isInstantViewEnabled() {
        return instantViewEnabled.getBooleanValue();
    }

    public void setInstantViewEnabled(boolean enabled) {
        instantViewEnabled.setValue(enabled);
    }

    /** Whether articles open in instant view unless the user switches. */
    public boolean isInstantViewDefault() {
        return isInstantViewEnabled();
    }

    public boolean isSmartViewDisabled() {
        return !isInstantViewEnabled();
    }

    public boolean isSmartViewClosed() {
        return smartViewClosed.getBooleanValue();
    }

    public void setSmartViewClosed(boolean closed) {
        smartViewClosed.setValue(closed);
    }

    public void markTipShown() {
        tipShown.setValue(true);
    }

    public boolean isTipShown() {
        return tipShown.getBooleanValue();
    }

    /** Counts one switch to instant view. */
    public void increaseSwitchCount() {
        switchCount.setValue(switchCount.getValue() + 1);
    }

    /** How often the user switched to instant view. */
    public int getInstantViewShowCount() {
        return switchCount.getValue();
    }

    /** How often the user turned the instant view check box off. */
    public int getInstantViewCancelCount() {
        return cancelCount.getValue();
    }

    public int getInstantViewCheckBoxCancelCount() {
        return getInstantViewCancelCount();
    }

    @Override
    protected String getPrefName() {
        return "instant_view_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
