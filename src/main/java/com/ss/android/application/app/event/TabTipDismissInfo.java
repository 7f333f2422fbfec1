package com.ss.android.application.app.event;

import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * Posted (sticky) on EventBus when an article cell is clicked and its detail opens. The tab tips
 * hide on it, reporting the event and source params it carries; a click on a video article lets
 * the main activity show the video tab guide.
 */
public class TabTipDismissInfo {
    public String source;
    public String title;
    public String category;
    public boolean fullScreenVideo;
    public boolean directPlay;
    public StatisticParam eventParams;
    public StatisticParam sourceParams;

    public boolean isVideoClick() {
        return fullScreenVideo || directPlay;
    }
}
