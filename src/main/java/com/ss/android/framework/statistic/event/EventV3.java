package com.ss.android.framework.statistic.event;

/**
 * A V3 event whose tag name is given when it is built.
 */
public class EventV3 extends StatisticEvent2 {
    private final transient String tagName;

    public EventV3(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
