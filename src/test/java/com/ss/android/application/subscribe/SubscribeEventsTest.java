/*
 * Tests SubscribeEvents through a subclass that sets its Gson and turns updateSubscription into a
 * no-op, so no follow request leaves. The tests check the follow set after adds and removes, and
 * the order in which both listener kinds hear each change. They also check that loading from the
 * provider is skipped until the set is marked changed, and that a failed answer keeps the set. The
 * last test checks how a ToggleCallback built as a SubscribeActions.UpdateCallback routes its
 * calls.
 */
package com.ss.android.application.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubscribeEventsTest {

    /** The subscriptions without the server's follow request. */
    private static class Events extends SubscribeEvents {
        Events() {
            // Sets the superclass's gson field. The provider tests need it to parse the JSON
            // answer.
            gson = new Gson();
        }

        @Override
        public void updateSubscription(boolean subscribe, SubscribeItem item,
                SubscribeCallbacks.ToggleCallback callback) {
        }
    }

    private static SubscribeItem item(long id) {
        SubscribeItem item = new SubscribeItem();
        item.setId(id);
        item.setName("source " + id);
        return item;
    }

    /** Following and unfollowing change the set and reach listeners under each of their names. */
    @Test
    public void followChangesReachListenersOfEveryName() {
        Events events = new Events();
        final List<String> calls = new ArrayList<>();
        events.addListener(new SubscribeEvents.SubscribeListener() {
            @Override
            public void onSubscribeChanged(long id, boolean subscribed) {
                calls.add("changed " + id + " " + subscribed);
            }
        });
        events.register(new SubscribeEvents.SubscriptionChangeListener() {
            @Override
            public void onSourceSubscriptionChanged(long id, boolean subscribed) {
                calls.add("source " + id + " " + subscribed);
            }
        });

        // Adding marks the set changed and stores the item with follow status 1.
        events.addSubscribed(item(7));
        assertTrue(events.isSubscribed(7));
        assertEquals(1, events.getSubscribedCount());
        assertTrue(events.hasSubscriptionChanged());
        assertEquals(1, events.getSubscribeMap().get(7L).getFollowStatus());

        events.removeSubscription(7);
        assertFalse(events.isSubscribed(7));
        assertTrue(events.isEmpty());
        // Each change reaches both listeners, SubscribeListener before SubscriptionChangeListener,
        // so one follow plus one unfollow makes 4 entries.
        assertEquals(4, calls.size());
        assertEquals("changed 7 true", calls.get(0));
        assertEquals("source 7 true", calls.get(1));
        assertEquals("changed 7 false", calls.get(2));
    }

    /** The provider's list replaces the set once, and a stale set loads again on refresh. */
    @Test
    public void loadReadsTheProvidersListOnlyWhenDue() {
        Events events = new Events();
        final int[] fetches = {0};
        events.setProvider(new SubscribeCallbacks.Provider() {
            @Override
            public String provide() {
                fetches[0]++;
                // The two sources use different keys, source_id/source_name/icon_url and
                // user_id/name, and both end up in the set.
                return "{\"message\":\"success\",\"data\":{\"source\":["
                        + "{\"source_id\":3,\"source_name\":\"a\",\"icon_url\":\"u\"},"
                        + "{\"user_id\":4,\"name\":\"b\"}]}}";
            }
        });

        events.loadSubscriptions(false);
        // The second load makes no new fetch, so fetches stays at 1.
        events.loadSubscriptions(false);
        assertEquals(1, fetches[0]);
        assertEquals(2, events.getSubscribedCount());
        assertEquals("a", events.getSubscribeMap().get(3L).getName());
        assertEquals("u", events.getSubscribeMap().get(3L).getAvatar());
        assertTrue(events.isSubscribed(4));

        // Without a change, refresh(false) does not fetch again. onSubscribeStateChanged(true)
        // marks the set stale, and the next refresh fetches.
        events.refresh(false);
        assertEquals(1, fetches[0]);
        events.onSubscribeStateChanged(true);
        events.refresh(false);
        assertEquals(2, fetches[0]);
    }

    /** An answer that isn't a success keeps the set as it was. */
    @Test
    public void failedAnswerKeepsTheSet() {
        Events events = new Events();
        events.addSubscribed(item(1));
        events.setProvider(new SubscribeCallbacks.Provider() {
            @Override
            public String provide() {
                // The answer's message is not "success".
                return "{\"message\":\"error\"}";
            }
        });
        // The forced load does fetch, yet item 1 survives and the count stays 1.
        events.loadSubscriptions(true);
        assertTrue(events.isSubscribed(1));
        assertEquals(1, events.getSubscribedCount());
    }

    /** A follow result reaches the callbacks written under other names. */
    @Test
    public void toggleCallbackReachesOtherNames() {
        final List<String> calls = new ArrayList<>();
        // The UpdateCallback is typed as a ToggleCallback. onResult reaches onUpdateResult with
        // the same arguments, and onPrivateAccount reaches onUpdateFailed.
        SubscribeCallbacks.ToggleCallback callback = new SubscribeActions.UpdateCallback() {
            @Override
            public void onUpdateResult(boolean success, long id, boolean subscribed) {
                calls.add("result " + success + " " + id + " " + subscribed);
            }

            @Override
            public void onUpdateFailed() {
                calls.add("private");
            }
        };
        callback.onResult(true, 5, true);
        callback.onPrivateAccount();
        assertEquals(2, calls.size());
        assertEquals("result true 5 true", calls.get(0));
        assertEquals("private", calls.get(1));
    }
}
