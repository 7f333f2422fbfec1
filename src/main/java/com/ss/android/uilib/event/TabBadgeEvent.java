package com.ss.android.uilib.event;

/**
 * Posted on the EventBus to show or hide the badge of a bottom tab; text is what the badge says.
 */
public class TabBadgeEvent {
    public final int tabIndex;
    public final boolean visible;
    public final String text;

    public TabBadgeEvent(int tabIndex, boolean visible, String text) {
        this.tabIndex = tabIndex;
        this.visible = visible;
        this.text = text;
    }
}
