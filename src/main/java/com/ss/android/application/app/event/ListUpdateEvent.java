package com.ss.android.application.app.event;

/**
 * Posted on EventBus to clear and reload the list of one category.
 */
public class ListUpdateEvent {
    public final String category;

    public ListUpdateEvent(String category) {
        this.category = category;
    }
}
