/*
 * Tests BaseRedDotManager through a subclass whose refresh does nothing. updateValue reports
 * whether the red-dot value changed, tells observers the new and previous values, and stores the
 * value per tab, so a new manager for the same tab starts from it. Viewed flags are kept per tab
 * and key. A changed value clears that tab's flags only, and setViewed passes the current state to
 * observers only when its last argument is true.
 */
package com.ss.android.application.app.mainpage.reddot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRedDotManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static class Manager extends BaseRedDotManager {
        Manager(Context context, int tabId) {
            super(context, tabId);
        }

        @Override
        public void refresh(Context context, boolean showUnread) {
        }
    }

    /**
     * The owner starts resumed, so observers added with it receive updates at once.
     */
    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void updateReachesObserversAndIsStoredForTheNextStart() {
        Manager m = new Manager(context, 1);
        // A new tab starts with an empty string value.
        assertEquals("", m.getState().value);

        List<RedDotProvider.RedDotState> seen = new ArrayList<>();
        m.observe(new Owner(), seen::add);
        assertTrue(m.updateValue(context, "3"));
        assertTrue(m.updateValue(context, "5"));
        // After "3" and then "5", the last state carries tab 1, value "5", and previousValue "3",
        // the value before the change.
        RedDotProvider.RedDotState last = seen.get(seen.size() - 1);
        assertEquals(1, last.tabId);
        assertEquals("5", last.value);
        assertEquals("3", last.previousValue);

        int before = seen.size();
        // A new String equal to "5" is still no change, so values are compared by content, not
        // identity. The call returns false and notifies nobody, and setViewed with a false last
        // argument notifies nobody either.
        assertFalse(m.updateValue(context, new String("5")));
        m.setViewed(context, "a", true, false);
        assertEquals(before, seen.size());
        // A viewed flag set with triggerChange hands the same state to observers again.
        m.setViewed(context, "a", true, true);
        assertEquals(before + 1, seen.size());
        // The state delivered equals getState; the flag change did not alter it.
        assertEquals(m.getState(), seen.get(seen.size() - 1));

        // A new manager for tab 1 reads back "5", with previousValue also "5"; tab 2 has nothing
        // stored.
        RedDotProvider.RedDotState restored = new Manager(context, 1).getState();
        assertEquals("5", restored.value);
        assertEquals("5", restored.previousValue);
        assertEquals("", new Manager(context, 2).getState().value);
    }

    @Test
    public void changeOfValueResetsViewedFlagsOfThisTabOnly() {
        Manager tab1 = new Manager(context, 1);
        // Tab 10 starts with the same digit as tab 1; its flags must stay untouched when tab 1's
        // value changes.
        Manager tab10 = new Manager(context, 10);
        tab1.setViewed(context, "x", true, false);
        tab10.setViewed(context, "x", true, false);
        assertTrue(tab1.isViewed(context, "x"));
        assertFalse(tab1.isViewed(context, "y"));

        // Updating to the empty value it already holds is no change, so the flag on x survives.
        assertFalse(tab1.updateValue(context, ""));
        assertTrue(tab1.isViewed(context, "x"));

        // The change to "7" clears x for tab 1, while tab 10 keeps its own x.
        assertTrue(tab1.updateValue(context, "7"));
        assertFalse(tab1.isViewed(context, "x"));
        assertTrue(tab10.isViewed(context, "x"));
        // The stored value is not a viewed flag and survives the reset.
        assertEquals("7", new Manager(context, 1).getState().value);
    }
}
