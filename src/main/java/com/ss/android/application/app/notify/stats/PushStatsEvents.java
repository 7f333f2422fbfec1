package com.ss.android.application.app.notify.stats;

import com.ss.android.framework.statistic.event.StatisticEvent2;

/**
 * V3 forms of the push events of ArticleEvents; their params come from StatisticParams.
 */
public class PushStatsEvents {

    public static class PushNotifyExceptionStats extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_notify_exception";
        }
    }

    public static class PushFilterStats extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_filter";
        }
    }

    public static class BadgeShowStats extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "badge_show";
        }
    }
}
