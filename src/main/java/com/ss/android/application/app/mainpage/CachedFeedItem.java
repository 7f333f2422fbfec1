/*
 * A feedback request that adds pinned and hidden flags, both false at construction, and a list of
 * items; the constructor passes all six arguments unchanged to the parent request.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.feedback.FeedbackItem;
import com.ss.android.application.app.feedback.FeedbackRequest;

import java.util.List;

public class CachedFeedItem extends FeedbackRequest {

    public boolean pinned = false;
    public boolean hidden = false;
    /**
     * The feedback items the request brought back.
     */
    public List<FeedbackItem> items;

    public CachedFeedItem(String category, long maxBehotTime, long lastRefreshTime, int loadMode, long dbKeyTime, int cachedItemCount) {
        super(category, maxBehotTime, lastRefreshTime, loadMode, dbKeyTime, cachedItemCount);
    }
}
