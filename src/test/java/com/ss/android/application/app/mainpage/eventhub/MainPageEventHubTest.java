/*
 * Checks that the shared MainPageEventHub delivers values published under a key, here 0, to
 * lifecycle-aware observers. A resumed owner receives every value in publish order. An owner that
 * is only created receives nothing until it starts, and then gets just the latest value.
 */
package com.ss.android.application.app.mainpage.eventhub;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainPageEventHubTest {

    /**
     * Minimal LifecycleOwner whose state a test moves by hand through its LifecycleRegistry.
     */
    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void publishedDataReachesActiveObserversAndLateOnesGetTheLastValue() {
        MainPageEventHub hub = MainPageEventHub.getInstance();
        Owner active = new Owner();
        active.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        List<Object> seen = new ArrayList<>();
        hub.observe(0, active, seen::add);
        // The list is cleared after observe, since a value already held under key 0 may be
        // delivered on subscribing.
        seen.clear();

        hub.publish(0, "first");
        hub.publish(0, "second");
        assertEquals(java.util.Arrays.<Object>asList("first", "second"), seen);

        // A stopped owner hears nothing until it is started, then only the latest value.
        Owner paused = new Owner();
        paused.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        List<Object> late = new ArrayList<>();
        hub.observe(0, paused, late::add);
        // At ON_CREATE the owner is not started, so third is held back; ON_START then delivers
        // third alone, without first or second.
        hub.publish(0, "third");
        assertEquals(0, late.size());
        paused.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(java.util.Arrays.<Object>asList("third"), late);
    }
}
