/*
 * One Robolectric test of a LocalCache built through its Builder. Entries are scoped to
 * CacheManager's current user id and survive into new instances with the same name, while a
 * different name gives a separate store. Putting null removes an entry, and remove touches only
 * the current user's entry. An entry expires after expireSeconds, and an expiry of 0 keeps it.
 */
package com.ss.android.i18n.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ss.android.i18n.cache.base.Cache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // The user id lives in a process-wide singleton, so it is cleared to keep it from leaking
        // into later tests.
        CacheManager.getInstance().setUserId(null);
    }

    @Test
    public void keepsEachUsersEntriesApartAcrossInstancesUntilTheyExpire() throws Exception {
        Cache cache = new LocalCache.Builder().init(context, "notification").build();
        CacheManager.getInstance().setUserId("alice");
        cache.put("list", "{\"items\":[1,2]}");
        // An int is stored and read back as the string "7".
        cache.put("count", 7);

        CacheManager.getInstance().setUserId("bob");
        assertNull("another user does not see alice's entry", cache.get("list"));
        cache.put("list", "bob's");

        CacheManager.getInstance().setUserId("alice");
        // A new instance with the same name reads alice's entries, so the data outlives the cache
        // object.
        Cache reopened = new LocalCache.Builder().init(context, "notification").build();
        assertEquals("{\"items\":[1,2]}", reopened.get("list"));
        assertEquals("7", reopened.get("count"));
        assertNull("another cache name is another store",
                new LocalCache.Builder().init(context, "other").build().get("list"));

        reopened.put("count", null);
        assertNull("putting null removes", cache.get("count"));
        reopened.remove("list");
        assertNull(cache.get("list"));
        CacheManager.getInstance().setUserId("bob");
        assertEquals("removing touches only the current user's entry", "bob's", cache.get("list"));

        Cache expiring = new LocalCache.Builder().init(context, "expiring").expireSeconds(1).build();
        expiring.put("answer", "fresh");
        assertEquals("fresh", expiring.get("answer"));
        // 1200 ms is more than the 1000 ms expiry, which leaves a margin on timing.
        Thread.sleep(1200);
        assertNull("an entry older than the expiry reads as absent", expiring.get("answer"));

        // An expiry of 0 means entries never time out, as the read after the sleep shows.
        Cache forever = new LocalCache.Builder().init(context, "forever").expireSeconds(0).build();
        forever.put("answer", "kept");
        Thread.sleep(50);
        assertEquals("kept", forever.get("answer"));
    }
}
