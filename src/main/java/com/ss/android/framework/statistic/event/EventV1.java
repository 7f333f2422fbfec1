package com.ss.android.framework.statistic.event;

/**
 * An event whose tag name is given when it is built.
 */
public class EventV1 extends StatisticEvent {
    private final transient String tagName;

    public EventV1(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
