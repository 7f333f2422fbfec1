package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the vertical drag direction of a list changes.
 */
public class ScrollEvent {
    public boolean isUp;
}
