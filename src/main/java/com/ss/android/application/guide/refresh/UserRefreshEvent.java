package com.ss.android.application.guide.refresh;

/**
 * Posted when the user refreshes a list: what was done and where.
 */
public class UserRefreshEvent {

    public final String action;
    public final String target;

    public UserRefreshEvent(String action, String target) {
        this.action = action;
        this.target = target;
    }
}
