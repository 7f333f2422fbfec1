package com.ss.android.application.app.nativeprofile.helper;

import com.ss.android.framework.statistic.params.EventParams;

/**
 * The statistics params of the follow events of a recommend card.
 */
public class FollowEventHelper {

    private final EventParams eventParams;

    public FollowEventHelper(EventParams eventParams) {
        this.eventParams = eventParams;
    }

    public EventParams getEventParams() {
        return eventParams;
    }
}
