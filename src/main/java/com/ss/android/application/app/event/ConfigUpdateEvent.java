package com.ss.android.application.app.event;

/**
 * Posted on EventBus after the app settings have been loaded and applied.
 */
public class ConfigUpdateEvent {
}
