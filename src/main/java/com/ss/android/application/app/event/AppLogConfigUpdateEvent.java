package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the app-log configuration has been updated.
 */
public class AppLogConfigUpdateEvent {
}
