package com.ss.android.application.app.event;

/**
 * Posted on EventBus when a full-screen large image is shown (true) or closed (false).
 */
public class FullscreenEvent {
    public final boolean shown;

    public FullscreenEvent(boolean shown) {
        this.shown = shown;
    }
}
