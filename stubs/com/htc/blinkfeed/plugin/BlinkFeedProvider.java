// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
// BlinkFeedProvider: the app's set of providers, registered in BlinkFeedProviderManager.
package com.htc.blinkfeed.plugin;

import com.htc.blinkfeed.provider.FilterProvider;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.htc.blinkfeed.provider.TimelineProvider;

public interface BlinkFeedProvider {
    TimelineProvider getTimelineProvider();

    FilterProvider getFilterProvider();

    IdentityProvider getIdentityProvider();

    SubscribeIntentProvider getSubscribeIntentProvider();
}
