package com.ss.android.application.article.detail.newdetail.comment;

/**
 * Carries a comment-area stay duration, read from the tracker when posted and applied back through
 * onStayDuration.
 */
public class StayDurationEvent {
    long durationMs;

    public StayDurationEvent(long duration) {
        durationMs = duration;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
