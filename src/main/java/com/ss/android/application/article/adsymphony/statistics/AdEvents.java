package com.ss.android.application.article.adsymphony.statistics;

import com.ss.android.framework.statistic.event.StatisticEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The events of the ad network layer: each is reported under its event name with its values.
 */
public class AdEvents {

    /** An event the ad network hands over, e.g. ("ad_request", {...}). */
    public static class SymphonyEvent extends StatisticEvent {
        private final transient String eventName;

        public SymphonyEvent(String eventName, Map<String, Object> params) {
            this.eventName = eventName;
            if (params != null) {
                combineMap(params);
            }
        }

        @Override
        public String getTagName() {
            return eventName;
        }
    }

    /** An ad of the network was shown. */
    public static class ShowEvent extends SymphonyEvent {
        public ShowEvent(Map<String, Object> params) {
            super("ad_symphony_show", params);
        }
    }

    /** An ad of the network was clicked. */
    public static class ClickEvent extends SymphonyEvent {
        public ClickEvent(Map<String, Object> params) {
            super("ad_symphony_click", params);
        }
    }
}
