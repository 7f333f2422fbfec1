package com.ss.android.framework.statistic.event;

import com.ss.android.detailaction.DetailActionInfo;

/**
 * A V3 event whose tag name is given when it is built.
 */
public class EventV3 extends StatisticEvent2 {

    /** The places a share menu is opened from, under the names the V3 pages use. */
    public static class SharePositionV1 {
        public static final DetailActionInfo DETAIL_PAGE_TITLEBAR = EventHelper.ShareTargets.NAVIGATION_BAR;
    }

    private final transient String tagName;

    public EventV3(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
