/*
 * Carries one feedback list load: the query bounds and page size, the requestSeq and mode that the
 * caller and FeedbackTask match on, and the results FeedbackTask fills in before returning it.
 */
package com.ss.android.application.app.feedback;

import java.util.List;

public class FeedbackRequest {
    public final String appKey;
    public final long maxId;
    public final long minId;

    public final int count;
    public long requestSeq;
    public int mode;
    public boolean hasMore;

    public List<FeedbackItem> hiddenItems;
    public List<FeedbackItem> defaultItems;

    public FeedbackRequest(String appKey, long maxId, long minId, int count) {
        this(appKey, maxId, minId, count, -1, -1);
    }

    public FeedbackRequest(String appKey, long maxId, long minId, int count, long requestSeq, int mode) {
        this.appKey = appKey;
        this.maxId = maxId;
        this.minId = minId;
        this.count = count;

        this.requestSeq = requestSeq;
        this.mode = mode;

        // hasMore starts true until a response says otherwise.
        this.hasMore = true;
    }
}
