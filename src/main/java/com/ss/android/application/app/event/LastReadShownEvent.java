package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the feed shows its last-read marker.
 */
public class LastReadShownEvent {
}
