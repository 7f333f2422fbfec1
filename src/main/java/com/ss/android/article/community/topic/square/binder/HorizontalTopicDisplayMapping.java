/*
 * Builds a table, indexed by TopicDisplayType ordinal, where only HORIZONTAL_HEARD_CARD gives case
 * 1.
 */
package com.ss.android.article.community.topic.square.binder;

public final class HorizontalTopicDisplayMapping {
    public static final int[] CASE_BY_ORDINAL = new int[TopicDisplayType.values().length];

    static {
        CASE_BY_ORDINAL[TopicDisplayType.HORIZONTAL_HEARD_CARD.ordinal()] = 1;
    }
}
