package com.ss.android.application.article.feed.event;

/**
 * Posted when the feed changed the digg state of an item: type tells the change (2: the digg was
 * taken back), itemKey names the item.
 */
public class DiggUpdateEvent {
    public final int type;
    public final String itemKey;

    public DiggUpdateEvent(int type, String itemKey) {
        this.type = type;
        this.itemKey = itemKey;
    }
}
