package com.ss.android.application.app.event;

import com.ss.android.application.article.article.Article;

/**
 * Posted on EventBus when an article is hidden by a dislike or a report. The result is the flag
 * of the last dislike action, or null when none was taken.
 */
public class DislikeEvent {
    public final Article item;
    public final Boolean result;

    public DislikeEvent(Article item, Boolean result) {
        this.item = item;
        this.result = result;
    }
}
