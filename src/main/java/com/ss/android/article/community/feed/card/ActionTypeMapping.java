/*
 * Builds a table, indexed by ActionType ordinal, that gives case numbers 1 to 5 for the favor,
 * dig, comment, share and bury actions.
 */
package com.ss.android.article.community.feed.card;

import com.ss.android.application.community.useraction.view.actionbar.ActionType;

public final class ActionTypeMapping {
    /**
     * Sized from values() so that every constant has a slot; constants not set in the static block
     * keep the value 0.
     */
    public static final int[] CASE_BY_ORDINAL = new int[ActionType.values().length];

    static {
        CASE_BY_ORDINAL[ActionType.FAVOR.ordinal()] = 1;
        CASE_BY_ORDINAL[ActionType.DIG_VIEW.ordinal()] = 2;
        CASE_BY_ORDINAL[ActionType.COMMENT_VIEW.ordinal()] = 3;
        CASE_BY_ORDINAL[ActionType.SHARE_VIEW.ordinal()] = 4;
        CASE_BY_ORDINAL[ActionType.BURY.ordinal()] = 5;
    }
}
