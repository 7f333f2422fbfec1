package com.ss.android.application.app.core.init;

/**
 * Start state read by the feed: until boot has finished (CoreInitTask sets ready), a feed query
 * may reuse the last cached result.
 */
public class InitState {
    public static volatile boolean ready;
}
