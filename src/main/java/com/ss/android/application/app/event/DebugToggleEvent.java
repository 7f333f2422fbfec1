package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the debug entries are switched on or off.
 */
public class DebugToggleEvent {
}
