/*
 * Carries an item's new repin state and its sender, passing every value unchanged to
 * ActionEvent.RepinEvent.
 */
package com.ss.android.event.action;

import com.ss.android.action.ActionEvent;

/** See ActionEvent.RepinEvent. */
public class RepinStateEvent extends ActionEvent.RepinEvent {
    public RepinStateEvent(long groupId, long itemId, boolean isRepin, Object source) {
        super(groupId, itemId, isRepin, source);
    }
}
