package com.ss.android.framework.statistic.model;

/**
 * The "feed_actions" setting: which actions a feed item offers. Bound from the setting's JSON by
 * Gson; the app reads no single value of it yet.
 */
public class FeedActionConfig {
}
