package com.ss.android.framework.blinkfeed;

/**
 * The app's side of the BlinkFeed launcher feed: gives the state the providers share.
 */
public class BlinkFeedManager {
    private static final BlinkFeedManager instance = new BlinkFeedManager();

    public static BlinkFeedManager getInstance() {
        return instance;
    }

    public BlinkFeedModel getModel() {
        return BlinkFeedModel.getInstance();
    }
}
