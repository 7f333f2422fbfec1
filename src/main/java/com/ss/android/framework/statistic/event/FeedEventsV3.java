package com.ss.android.framework.statistic.event;

import com.ss.android.detailaction.DetailActionInfo;

/**
 * The statistic events of EventHelper, reached through this name, and the feed's menu places.
 */
public class FeedEventsV3 extends EventHelper {

    /**
     * Where a feed item's more-actions menu was opened: its own button, or the special card style.
     */
    public static class MoreActionSource {
        public static final DetailActionInfo NORMAL = ShareTargets.VIDEO_LIST;
        public static final DetailActionInfo SPECIAL_STYLE = ShareTargets.VIDEO_LIST_ALT;
    }
}
