package com.ss.android.framework.statistic.event;

/**
 * The statistic events of EventHelper, reached through this name, and the feed's own events.
 */
public class FeedEvents extends EventHelper {

    public static class ListImpressionEvent extends com.ss.android.framework.statistic.event.impression.ListImpressionEvent {
    }

    /**
     * Posted on the event bus when something happens to a feed item; type tells what (3: shared).
     */
    public static class FeedItemEvent {
        public final int type;
        public final long groupId;

        public FeedItemEvent(int type, long groupId) {
            this.type = type;
            this.groupId = groupId;
        }
    }
}
