package com.ss.android.framework.statistic.feed;

import com.ss.android.framework.statistic.model.FeedActionConfig;

/**
 * The "feed_actions" setting as read into AppSettings (see FeedActionConfig).
 */
public class FeedActions extends FeedActionConfig {
}
