package com.ss.android.action;

/** A user's action on an item; see ActionEvent. */
public class UserActionEvent extends ActionEvent {
    public UserActionEvent(long groupId, long itemId, Object source) {
        super(groupId, itemId, source);
    }
}
