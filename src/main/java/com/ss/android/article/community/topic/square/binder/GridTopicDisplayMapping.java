/*
 * Builds a table, indexed by TopicDisplayType ordinal, where only GRID_CARD gives case 1.
 */
package com.ss.android.article.community.topic.square.binder;

public final class GridTopicDisplayMapping {
    public static final int[] CASE_BY_ORDINAL = new int[TopicDisplayType.values().length];

    static {
        CASE_BY_ORDINAL[TopicDisplayType.GRID_CARD.ordinal()] = 1;
    }
}
