package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.feedback.FeedbackRequest;

/**
 * Feedback request that carries two display flags, both false until set.
 */
public class CachedFeedItem extends FeedbackRequest {

    public boolean pinned = false;
    public boolean hidden = false;

    public CachedFeedItem(String category, long maxBehotTime, long lastRefreshTime, int loadMode, long dbKeyTime, int cachedItemCount) {
        super(category, maxBehotTime, lastRefreshTime, loadMode, dbKeyTime, cachedItemCount);
    }
}
