/*
 * Measures how long a tab stays shown and reports it as a stay event. A startTime of -1 means not
 * timing: start only records a time when timing is stopped, and stop reports once and resets, so
 * repeated calls never count an interval twice. Tip and alert flags come from the session and
 * default to 0.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;

public class StayTimeTracker {

    private long startTime = -1;
    private int currentTab = -1;
    private final EventParams statisticSession;

    public StayTimeTracker(EventParams statisticSession) {
        this.statisticSession = statisticSession;
    }

    /**
     * Picking the same tab again changes nothing, so the running interval continues.
     */
    public void setCurrentTab(int currentTab) {
        if (this.currentTab == currentTab) {
            return;
        }

        this.currentTab = currentTab;
        // Stop before start: the old tab's interval is reported first, then a new one begins at
        // the current time.
        stop();
        start();
    }

    public void start() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (startTime != -1) {
            long stayTime = System.currentTimeMillis() - startTime;
            startTime = -1;

            EventHelper.StayTabEvent ee = new EventHelper.StayTabEvent();
            ee.mStayTime = stayTime;
            if (statisticSession != null) {
                ee.mWithTips = statisticSession.getInt("with_tips", 0);
                ee.mWithAlert = statisticSession.getInt("with_alert", 0);
            }

            ee.combineMapV3(StatisticParams.tabAliasParams(statisticSession, null));

            EventReporter.report(BaseApplication.getInstance2(), ee);
        }
    }
}
