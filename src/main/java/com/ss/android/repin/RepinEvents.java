/*
 * Exposes ActionEvent.RepinEvent in this package; the nested subclass passes its four arguments
 * unchanged to the parent.
 */
package com.ss.android.repin;

import com.ss.android.action.ActionEvent;

public class RepinEvents {
    /** See ActionEvent.RepinEvent. */
    public static class RepinEvent extends ActionEvent.RepinEvent {
        public RepinEvent(long groupId, long itemId, boolean isRepin, Object source) {
            super(groupId, itemId, isRepin, source);
        }
    }
}
