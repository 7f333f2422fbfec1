package com.ss.android.application.article.adsymphony.stat.event;

import com.ss.android.application.article.adsymphony.statistics.AdEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * How long, in seconds, the app stayed in the foreground before going to the background.
 */
public class ReceptionStayEvent extends AdEvents.SymphonyEvent {

    public ReceptionStayEvent(long staySeconds) {
        super("reception_stay", params(staySeconds));
    }

    private static Map<String, Object> params(long staySeconds) {
        Map<String, Object> map = new HashMap<>();
        map.put("stay_time", staySeconds);
        return map;
    }
}
