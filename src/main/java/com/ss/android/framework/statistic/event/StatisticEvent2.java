package com.ss.android.framework.statistic.event;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * An event in its V3 (snake_case) form. mOriginEvent is the event it was converted from, if any.
 */
public class StatisticEvent2 extends StatisticEvent {

    public transient StatisticEvent mOriginEvent;

    /**
     * Already in V3 form.
     */
    @Override
    public StatisticEvent2 toV3(EventParams params) {
        return this;
    }
}
