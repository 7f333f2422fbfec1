/*
 * Declares the settings and display-state accessors of the points feature: loading from
 * AppSettings, feature flags, share status and treasure-box show counts. TpointModuleInit backs
 * all of them with the TPointModel singleton, while NoopTPointModule returns false or 0.
 */
package com.ss.android.application.app.mine.tpoints.init;

import com.ss.android.application.app.core.AppSettings;

public interface TPointSettingsApi {
    void fromAppSetting(AppSettings appSetting);

    boolean shouldCheckInviteAlert();

    boolean shouldCheckClipBoard();

    boolean enableSafaGuard();

    void setTPointShareStatus(boolean shareStatus);

    void updateAppStartTimes();

    boolean shouldShowTreasureBox();

    void closeTPointFloatBox();

    void setTreasureBoxShowTime();

    int getTreasureShowValueTimes();

    void setTreasureShowValueTimes(int showValueTimes);

    boolean isFloatBoxFirstShow();


    void setTreasureBoxShouldShow(boolean shouldShow);

    boolean shouldShowTPoint();

    boolean shouldShowTaskList();

    boolean getTPointShareStatus();

}
