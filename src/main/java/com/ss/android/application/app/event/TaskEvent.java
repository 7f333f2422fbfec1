package com.ss.android.application.app.event;

/**
 * Posted on EventBus to send the user back to the home tab. Type 0 also refreshes the current
 * feed tab.
 */
public class TaskEvent {
    public int type;
}
