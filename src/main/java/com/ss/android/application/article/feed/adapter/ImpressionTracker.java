/*
 * Buffers card-show events per key and reports all of a key's events at once when that key is
 * flushed.
 */
package com.ss.android.application.article.feed.adapter;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImpressionTracker {

    /**
     * Starts with room for 4 keys and a load factor of 1.
     */
    private Map<String, List<EventHelper.RecommendCardShowEvent>> impressionMap = new HashMap<>(4, 1.0F);

    /**
     * Null events are ignored, and any exception while storing is swallowed, so a failed add is
     * dropped without notice.
     */
    public void addImpression(final String key, final EventHelper.RecommendCardShowEvent event) {
        if (event == null) {
            return;
        }
        try {
            List<EventHelper.RecommendCardShowEvent> events = impressionMap.get(key);
            if (events == null) {
                events = new ArrayList<EventHelper.RecommendCardShowEvent>();
            }
            events.add(event);
            impressionMap.put(key, events);
        } catch (Exception ignore) {
            //Statistics add exception, do not do anything
        }
    }

    /**
     * Each non-null event is reported through EventReporter, then the key is removed and its list
     * cleared; an unknown key or a null or empty list does nothing.
     */
    public void flushImpressions(final String key) {
        if (impressionMap == null || impressionMap.size() <= 0) {
            return;
        }
        if (impressionMap.containsKey(key)) {
            List<EventHelper.RecommendCardShowEvent> events = impressionMap.get(key);
            if (events != null && events.size() > 0) {
                for(EventHelper.RecommendCardShowEvent event : events) {
                    if (event != null) {
                        EventReporter.report(BaseApplication.getInstance2(), event);
                    }
                }
                impressionMap.remove(key);
                events.clear();
            }
        }
    }
}
