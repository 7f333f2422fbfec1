package com.ss.android.application.app.event;

/**
 * Posted on EventBus when an animation towards the bottom bar has ended; the main activity then bounces the Me tab icon.
 */
public class BlinkTabIconEvent {
}
