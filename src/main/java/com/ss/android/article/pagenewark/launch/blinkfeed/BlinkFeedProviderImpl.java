/*
 * Returns the blink feed plugin's four providers, each created on its first request and handed
 * back unchanged on every later one. All four getters are synchronized on this one object, so they
 * share a single lock: two threads asking at once get the same instance, and a slow provider
 * constructor also delays requests for the other three.
 */
package com.ss.android.article.pagenewark.launch.blinkfeed;

import com.htc.blinkfeed.plugin.BlinkFeedProvider;
import com.htc.blinkfeed.provider.FilterProvider;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.htc.blinkfeed.provider.TimelineProvider;
import com.ss.android.framework.blinkfeed.BlinkFeedFilterProvider;
import com.ss.android.framework.blinkfeed.BlinkFeedIdentityProvider;
import com.ss.android.framework.blinkfeed.BlinkFeedSubscribeIntentProvider;
import com.ss.android.framework.blinkfeed.BlinkFeedTimelineProvider;

/**
 * The app's providers for the blink feed plugin, each made once when first asked for.
 */
public class BlinkFeedProviderImpl implements BlinkFeedProvider {

    /**
     * Each field stays null until its getter first runs, and only the getters write them, so every
     * read and write happens under the lock.
     */
    private TimelineProvider timelineProvider;
    private FilterProvider filterProvider;
    private IdentityProvider identityProvider;
    private SubscribeIntentProvider subscribeIntentProvider;

    @Override
    public synchronized TimelineProvider getTimelineProvider() {
        // Because the null check and the assignment happen under the same lock, the constructor
        // runs at most once per BlinkFeedProviderImpl instance.
        if (timelineProvider == null) {
            timelineProvider = new BlinkFeedTimelineProvider();
        }
        return timelineProvider;
    }

    @Override
    public synchronized FilterProvider getFilterProvider() {
        if (filterProvider == null) {
            filterProvider = new BlinkFeedFilterProvider();
        }
        return filterProvider;
    }

    @Override
    public synchronized IdentityProvider getIdentityProvider() {
        if (identityProvider == null) {
            identityProvider = new BlinkFeedIdentityProvider();
        }
        return identityProvider;
    }

    @Override
    public synchronized SubscribeIntentProvider getSubscribeIntentProvider() {
        if (subscribeIntentProvider == null) {
            subscribeIntentProvider = new BlinkFeedSubscribeIntentProvider();
        }
        return subscribeIntentProvider;
    }
}
