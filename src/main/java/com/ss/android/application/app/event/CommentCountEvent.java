package com.ss.android.application.app.event;

/**
 * Posted on EventBus with the total comment count of the article whose comments were loaded.
 */
public class CommentCountEvent {
    public final int count;

    public CommentCountEvent(int count) {
        this.count = count;
    }
}
