package com.ss.android.framework.impression;

/**
 * The page that tracks the impressions of a list adapter; the adapter attaches itself when made.
 */
public interface ImpressionAttacher {
    void attach(ImpressionRecyclerAdapter adapter);
}
