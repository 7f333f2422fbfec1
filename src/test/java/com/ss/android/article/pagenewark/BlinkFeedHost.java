package com.ss.android.article.pagenewark;

import android.accounts.Account;

import com.htc.blinkfeed.data.FilterType;
import com.htc.blinkfeed.data.Story;
import com.htc.blinkfeed.plugin.BlinkFeedProvider;
import com.htc.blinkfeed.plugin.BlinkFeedProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

import static org.junit.Assert.assertFalse;

/**
 * The BlinkFeed host's part, not a test of its own: after the app's start (which registers its providers),
 * asks them for the identity, the filters and the timeline from cursor 0, as the host does, and prints the
 * stories. Run: mvn test -Dtest=BlinkFeedHost
 */
@RunWith(RobolectricTestRunner.class)
public class BlinkFeedHost {

    @Test
    public void showTheAppsStories() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppLauncher.open();
            BlinkFeedProvider provider = BlinkFeedProviderManager.sBlinkFeedProvider;
            Account account = provider.getIdentityProvider().getAccount();
            System.out.println("Identity: " + account + " (" + provider.getIdentityProvider().getDescription() + ")");
            for (FilterType filter : provider.getFilterProvider().listFilters(account)) {
                System.out.println("Filter: " + filter);
            }
            System.out.println("Subscribe: " + provider.getSubscribeIntentProvider().getSubscribeIntentURI());
            java.util.List<Story> stories = provider.getTimelineProvider().getTimeline(account, "", 0L).getStories();
            for (Story story : stories) {
                System.out.println("Story: " + story.getTitle() + " | " + story.getPublisher().getName() + " | " + story.getAction());
            }
            assertFalse("the host shows the app's stories", stories.isEmpty());
        } finally {
            server.stop();
        }
    }
}
