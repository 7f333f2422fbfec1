package com.ss.android.application.ugc.guide;

/**
 * Single abstract method, so it can be implemented with a lambda.
 */
public interface UgcGuideListener {

    /**
     * A feed refresh happened; from tells which ("onPullRefresh", "Load More", "onStop").
     */
    public void onRefreshAction(String from);
}
