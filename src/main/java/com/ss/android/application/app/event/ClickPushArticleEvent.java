package com.ss.android.application.app.event;

/**
 * Posted (sticky) on EventBus when the user leaves an article opened from a push, so the feed can
 * send the article's group id and click time with its next query.
 */
public class ClickPushArticleEvent {
    public final long groupId;
    public final long clickTime;

    public ClickPushArticleEvent(long groupId, long clickTime) {
        this.groupId = groupId;
        this.clickTime = clickTime;
    }

    @Override
    public String toString() {
        return "ClickPushArticleEvent{groupId=" + groupId + ", clickTime=" + clickTime + '}';
    }
}
