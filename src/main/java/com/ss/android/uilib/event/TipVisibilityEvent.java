package com.ss.android.uilib.event;

/**
 * A feed's refresh tip shown or hidden: the tip goes to the badge of the feed's tab, so the event
 * reaches TabBadgeEvent subscribers.
 */
public class TipVisibilityEvent extends TabBadgeEvent {
    public TipVisibilityEvent(int tabIndex, boolean visible, String tip) {
        super(tabIndex, visible, tip);
    }
}
