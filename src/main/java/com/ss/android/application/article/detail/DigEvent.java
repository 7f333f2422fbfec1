package com.ss.android.application.article.detail;

/**
 * Posted on the event bus after a digg (type 0) or bury (type 1) on a detail page, so that other
 * views of the same article update; source names the posting class, which skips its own events.
 */
public class DigEvent {
    public final int type;
    /** 1 when the article is now digged (or buried), 2 when that was undone. */
    public final int action;
    public final String source;

    public DigEvent(int type, int action, String source) {
        this.type = type;
        this.action = action;
        this.source = source;
    }
}
