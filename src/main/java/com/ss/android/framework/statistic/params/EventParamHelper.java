package com.ss.android.framework.statistic.params;

/**
 * Event params made as a child of other params (see EventParams).
 */
public class EventParamHelper extends EventParams {
    public EventParamHelper(EventParams parent, String tag) {
        super(parent, tag);
    }
}
