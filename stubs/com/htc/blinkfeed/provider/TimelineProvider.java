// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

import com.htc.blinkfeed.data.Timeline;

public interface TimelineProvider {
    /** The timeline of filterId from cursor (the provider's own cursor object). */
    Timeline getTimeline(Account account, String filterId, Object cursor);

    /** How the host may keep stories for offline reading. */
    void setOfflineOption(int offlineOption);

    /** Whether the stories shown so far must be cleared. */
    boolean getIsClearTimeline();
}
