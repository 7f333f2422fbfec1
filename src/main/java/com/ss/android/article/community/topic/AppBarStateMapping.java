/*
 * Builds a table, indexed by the ordinal of AppBarStateChangeListener.State, that gives case 1 for
 * EXPANDED and 2 for COLLAPSED; all other states read 0.
 */
package com.ss.android.article.community.topic;

import com.ss.android.article.community.topic.square.view.AppBarStateChangeListener;

public final class AppBarStateMapping {
    public static final int[] CASE_BY_ORDINAL = new int[AppBarStateChangeListener.State.values().length];

    static {
        CASE_BY_ORDINAL[AppBarStateChangeListener.State.EXPANDED.ordinal()] = 1;
        CASE_BY_ORDINAL[AppBarStateChangeListener.State.COLLAPSED.ordinal()] = 2;
    }
}
