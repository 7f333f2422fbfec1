/*
 * Checks that a PrefGroup loads existing values from its preference file, writes its current
 * values on save while removing keys set to null, reads every value type back, and reports only
 * real changes from put. The test opens the same file, group_test, directly to see what was
 * written.
 */
package com.ss.android.application.app.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefGroupTest {

    private static class Group extends PrefGroup {
        @Override
        protected String getPrefName() {
            return "group_test";
        }
    }

    @Test
    public void saveWritesCurrentValuesAndDropsRemovedOnesThenLoadReadsThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences sp = context.getSharedPreferences("group_test", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stale key is on disk before load reads it.
        sp.edit().putString("stale", "old").commit();

        Group g = new Group();
        g.load(context);
        assertEquals("old", g.get("stale"));
        g.put("stale", null);
        g.put("s", "v");
        g.put("i", 3);
        g.put("l", 4L);
        g.put("f", 0.5f);
        g.put("b", true);
        g.save(context);

        assertFalse(sp.contains("stale"));
        // Five keys: s, i, l, f and b; stale was removed by the null put.
        assertEquals(5, sp.getAll().size());

        Group loaded = new Group();
        loaded.load(context);
        assertEquals("v", loaded.get("s"));
        assertEquals(3, loaded.get("i"));
        assertEquals(4L, loaded.get("l"));
        assertEquals(0.5f, loaded.get("f"));
        assertEquals(true, loaded.get("b"));
        assertNull(loaded.get("stale"));
    }

    @Test
    public void putReportsOnlyRealChanges() {
        Group g = new Group();
        assertTrue(g.put("k", "a"));
        // An equal but distinct String is no change, so put compares by equals, not identity.
        assertFalse(g.put("k", new String("a")));
        assertTrue(g.put("k", "b"));
        // Setting null on a held key counts as a change; a second null does not.
        assertTrue(g.put("k", null));
        assertFalse(g.put("k", null));
        assertNull(g.get("k"));
    }
}
