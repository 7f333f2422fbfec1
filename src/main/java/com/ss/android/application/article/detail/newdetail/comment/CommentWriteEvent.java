package com.ss.android.application.article.detail.newdetail.comment;

/**
 * Event the comment presenter posts on the default EventBus when tracking starts; the no-arg form
 * carries 0.
 */
public class CommentWriteEvent {
    long value;

    public CommentWriteEvent() {
        this(0);
    }

    public CommentWriteEvent(long value) {
        this.value = value;
    }
}
