package com.ss.android.application.app.event;

/**
 * Posted on EventBus when a tab page changes whether the bottom tab bar reacts.
 */
public class BottomTabChangedEvent {
    public boolean enabled;
}
