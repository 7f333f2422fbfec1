/*
 * Checks MessageIdCache as a bounded, ordered record of push message ids, keyed by notify id and
 * message id together, that tells whether a message was already seen. add returns the id already
 * held when a message repeats, and the oldest entry drops once capacity is passed. serialize and
 * load turn the entries into a JSON array of [notifyId, msgId] pairs so they can be restored after
 * a restart.
 */
package com.ss.android.utils.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageIdCacheTest {

    private static MessageIdCache.MessageId id(MessageIdCache cache, long notifyId, long msgId) {
        // MessageId is an inner class, so each one is created through a cache with cache.new.
        MessageIdCache.MessageId id = cache.new MessageId();
        id.notifyId = notifyId;
        id.msgId = msgId;
        return id;
    }

    @Test
    public void showsAPushMessageOnceKeepsTheNewestIdsAndCarriesThemAcrossRestarts() {
        MessageIdCache cache = new MessageIdCache(3);
        MessageIdCache.MessageId first = id(cache, 1, 100);
        assertSame(first, cache.add(first));
        // A new object holding the same pair is found, so ids are matched by value, not by
        // identity.
        assertTrue("the same message arriving again is known", cache.contains(id(cache, 1, 100)));
        assertSame("a repeat returns the id already held", first, cache.add(id(cache, 1, 100)));
        assertFalse("another notify id is another message", cache.contains(id(cache, 2, 100)));

        // save stores the id as add does; after ids 2, 3 and 4 the capacity of 3 pushes out id 1,
        // and serialize lists the oldest first.
        cache.save(id(cache, 2, 200));
        cache.add(id(cache, 3, 300));
        cache.add(id(cache, 4, 400));
        assertFalse("the oldest is dropped past capacity", cache.contains(id(cache, 1, 100)));
        assertEquals("[[2,200],[3,300],[4,400]]", cache.serialize());

        // A capacity of 2 keeps only the newest two of the three loaded, so 2/200 falls out.
        MessageIdCache restarted = new MessageIdCache(2);
        restarted.load(cache.serialize());
        assertFalse("loading keeps the capacity", restarted.contains(id(restarted, 2, 200)));
        assertTrue(restarted.contains(id(restarted, 3, 300)));
        assertTrue(restarted.contains(id(restarted, 4, 400)));

        // load replaces the contents rather than merging, so 3 and 4 are gone; [6] and the string
        // are skipped, and text that is not JSON, or null, leaves the cache empty.
        restarted.load("[[5,500],[6],\"x\"]");
        assertEquals("short and odd entries are skipped", "[[5,500]]", restarted.serialize());
        restarted.load("not json");
        assertEquals("[]", restarted.serialize());
        restarted.load(null);
        assertEquals("[]", restarted.serialize());
    }
}
