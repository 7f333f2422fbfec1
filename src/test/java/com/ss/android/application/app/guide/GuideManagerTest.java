/*
 * Drives the shared GuideManager singleton on Robolectric's main looper, whose clock moves only
 * when idleFor advances it, so timed tips fire at exact moments. One test checks that a timer's
 * callback runs once when its full duration has passed and never again. The other checks, through
 * a listener, that a dialog or a switch to another tab drops waiting timers, while clicking the
 * tab already selected keeps them. Because the manager is shared, tearDown removes the listener
 * and dismisses any guide, so no state leaks into the next test.
 */
package com.ss.android.application.app.guide;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuideManagerTest {

    private final GuideManager manager = GuideManager.getInstance();

    @After
    public void tearDown() {
        manager.clearListener();
        manager.dismissGuide();
    }

    /**
     * Builds a timer whose callback counts its runs in the given counter; the duration is in
     * milliseconds, matching the idleFor steps.
     */
    private GuideTimer timer(long duration, AtomicInteger runs) {
        GuideTimer t = new GuideTimer();
        t.setDuration(duration);
        t.setCallback(runs::incrementAndGet);
        return t;
    }

    @Test
    public void tipRunsOnceItsDurationHasPassed() {
        AtomicInteger runs = new AtomicInteger();
        manager.addGuide(timer(1000, runs));
        // 999 ms is one short of the 1000 ms duration, so nothing has run yet; the next 1 ms
        // reaches it exactly and the callback runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, runs.get());
        // Five more seconds bring no second run, so a timer fires once and does not repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, runs.get());
    }

    @Test
    public void dialogAndTabChangeDropWaitingTipsButReclickingATabDoesNot() {
        final AtomicInteger hidden = new AtomicInteger();
        final AtomicInteger updated = new AtomicInteger();
        manager.setListener(new GuideManager.GuideListener() {
            @Override
            public void onGuideUpdated() {
                updated.incrementAndGet();
            }

            @Override
            public void hideTipGuide() {
                hidden.incrementAndGet();
            }

            @Override
            public void onTabPopupChoice(Boolean isPopChosen) {
            }
        });
        // setListener reports an update at once, before any guide is added.
        assertEquals(1, updated.get());

        AtomicInteger runs = new AtomicInteger();
        manager.addGuide(timer(100, runs));
        // The dialog hides the tip through hideTipGuide and drops this waiting timer, so its run
        // never counts.
        manager.onDialogShow();
        assertEquals(1, hidden.get());

        // Tab 1 is selected before the next guide is added, so the following click on tab 1
        // re-clicks the current tab and leaves the new timer alone. It fires after 100 ms, and
        // runs becomes 1 because the dialog dropped the first timer.
        manager.onTabClicked(1);
        manager.addGuide(timer(100, runs));
        manager.onTabClicked(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, runs.get());

        manager.addGuide(timer(100, runs));
        // Switching to tab 2 drops this timer, so runs stays at 1 after its 100 ms pass.
        manager.onTabClicked(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, runs.get());
    }
}
