package com.ss.android.application.article.category.event;

/**
 * Asks the category bar to play its scroll hint: now, or (pending) once the feed has data.
 */
public class UserHeaderMoveEvent {
    public final boolean pending;

    public UserHeaderMoveEvent(boolean pending) {
        this.pending = pending;
    }
}
