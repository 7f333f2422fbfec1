package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the user asks the feed to refresh.
 */
public class PullToRefreshEvent {
}
