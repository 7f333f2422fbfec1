package com.ss.android.application.article.adsymphony.stat.event;

import com.ss.android.application.article.adsymphony.statistics.AdEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * How long, in seconds, a detail page stayed open, and how many detail pages were opened today.
 */
public class DetailStayEvent extends AdEvents.SymphonyEvent {

    public DetailStayEvent(long staySeconds, int detailCount) {
        super("detail_stay", params(staySeconds, detailCount));
    }

    private static Map<String, Object> params(long staySeconds, int detailCount) {
        Map<String, Object> map = new HashMap<>();
        map.put("stay_time", staySeconds);
        map.put("detail_count", detailCount);
        return map;
    }
}
