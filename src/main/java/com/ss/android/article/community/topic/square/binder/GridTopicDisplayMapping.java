package com.ss.android.article.community.topic.square.binder;

public final class GridTopicDisplayMapping {
    /**
     * Only GRID_CARD maps to case 1; every other display type stays 0.
     */
    public static final int[] $SwitchMap$com$ss$android$article$community$topic$square$binder$TopicDisplayType = new int[TopicDisplayType.values().length];

    static {
        $SwitchMap$com$ss$android$article$community$topic$square$binder$TopicDisplayType[TopicDisplayType.GRID_CARD.ordinal()] = 1;
    }
}
