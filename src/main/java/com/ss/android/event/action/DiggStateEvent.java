/*
 * Carries an item's new digg and bury states and counts with their sender, passing every value
 * unchanged to ActionEvent.DiggEvent.
 */
package com.ss.android.event.action;

import com.ss.android.action.ActionEvent;

/** See ActionEvent.DiggEvent. */
public class DiggStateEvent extends ActionEvent.DiggEvent {
    public DiggStateEvent(long groupId, long itemId, boolean isDigg, int diggCount, boolean isBury,
                          int buryCount, Object source) {
        super(groupId, itemId, isDigg, diggCount, isBury, buryCount, source);
    }
}
