package com.ss.android.application.community.useraction.view.actionbar;

/** The actions of a post's action bar. */
public enum ActionType {
    DIG_VIEW,
    COMMENT_VIEW,
    SHARE_VIEW,
    FAVOR,
    BURY
}
