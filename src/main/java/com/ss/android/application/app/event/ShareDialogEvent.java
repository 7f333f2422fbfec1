package com.ss.android.application.app.event;

/**
 * Posted on EventBus when a share dialog is shown (true) or dismissed (false).
 */
public class ShareDialogEvent {
    public final boolean shown;

    public ShareDialogEvent(boolean shown) {
        this.shown = shown;
    }
}
