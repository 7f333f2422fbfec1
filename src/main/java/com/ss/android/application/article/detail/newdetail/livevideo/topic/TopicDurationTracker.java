/*
 * Collects viewing time per topic in a process-wide singleton and reports it in one batch. Callers
 * create an entry keyed by activity name, add durations to it, and then call reportAndClear. That
 * call sends one impression event for each entry whose total is nonzero and then drops all
 * entries.
 */
package com.ss.android.application.article.detail.newdetail.livevideo.topic;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;

import java.util.HashMap;

public class TopicDurationTracker {
    /**
     * volatile lets the double-checked creation in getInstance hand out only a fully built
     * instance.
     */
    private static volatile TopicDurationTracker instance;
    /**
     * Keyed by activity name, so one topic has at most one entry.
     */
    private HashMap<String, TopicStatsEntry> entries = new HashMap<String, TopicStatsEntry>();

    private TopicDurationTracker() {

    }

    public static TopicDurationTracker getInstance() {
        if (instance == null) {
            synchronized (TopicDurationTracker.class) {
                if (instance == null) {
                    instance = new TopicDurationTracker();
                }
            }
        }
        return instance;
    }

    public boolean hasEntry(String id) {
        return entries.containsKey(id);
    }

    public void createEntry(String activityName,
                            String enterFrom, String categoryName, String viewTab) {
        // The first entry for a name wins; later calls with other enterFrom, category or tab
        // values are ignored until the next reportAndClear.
        if (hasEntry(activityName)) {
            return;
        }
        TopicStatsEntry entry = new TopicStatsEntry();
        entry.activityName = activityName;
        entry.enterFrom = enterFrom;
        entry.categoryName = categoryName;
        entry.viewTab = viewTab;
        entries.put(activityName, entry);
    }

    /**
     * Durations for a name without an entry are dropped. Example: adding 300 then 500 gives
     * duration 800 and maxDuration 500, since maxDuration starts at 0.
     */
    public void addDuration(String activityName, long duration) {
        if (!hasEntry(activityName)) {
            return;
        }
        TopicStatsEntry entry = entries.get(activityName);
        entry.duration += duration;
        if (entry.maxDuration < duration) {
            entry.maxDuration = duration;
        }
    }

    public void reportAndClear() {
        if (entries.size() <= 0) {
            return;
        }
        for (String key : entries.keySet()) {
            TopicStatsEntry entry = entries.get(key);
            // Entries with a zero total send no event, but they are still removed by the clear
            // below.
            if (entry.duration == 0) {
                continue;
            }
            EventHelper.UgcActivityImpressionEvent event =
                    new EventHelper.UgcActivityImpressionEvent();
            event.mEnterFrom = entry.enterFrom;
            event.mActivityName = entry.activityName;
            event.mCategoryName = entry.categoryName;
            event.mViewTab = entry.viewTab;
            event.mDuration = entry.duration;
            event.mMaxDuration = entry.maxDuration;
            EventReporter.onEvent(BaseApplication.getInstance2(), event);
        }
        entries.clear();
    }

    private static class TopicStatsEntry {
        public String activityName;
        public String enterFrom;
        public String categoryName;
        public String viewTab;
        public long duration;
        public long maxDuration;
    }
}
