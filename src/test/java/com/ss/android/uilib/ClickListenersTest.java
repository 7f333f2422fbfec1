/*
 * Robolectric tests of two click guards. DebounceClickListener keeps one interval per listener,
 * measured on Robolectric's clock, which SystemClock.sleep advances. ThrottledClickListener shares
 * one static gate across all its listeners: a click that acts closes it, and a main-looper delay
 * from that listener reopens it. The gate is static and shared, so each test must leave it open.
 */
package com.ss.android.uilib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickListenersTest {

    @Test
    public void quickRepeatedTapsActOnceUntilTheIntervalHasPassed() {
        // A one-element array lets the anonymous listener change the count.
        final int[] clicks = new int[1];
        View button = new View(Robolectric.buildActivity(Activity.class).setup().get());
        button.setOnClickListener(new DebounceClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        });

        // Timeline with interval 500: taps at 0 and 0 act once; the tap at 499 is ignored; the tap
        // at 500 acts; the tap at 800 is ignored, because the interval now counts from 500.
        // Ignored taps do not restart the interval.
        button.performClick();
        button.performClick();
        // Under Robolectric this advances the fake clock without really waiting.
        SystemClock.sleep(499);
        button.performClick();
        assertEquals(1, clicks[0]);

        SystemClock.sleep(1);
        button.performClick();
        assertEquals("a tap a full interval after the last one acts", 2, clicks[0]);
        SystemClock.sleep(300);
        button.performClick();
        assertEquals("the interval counts from the last tap that acted", 2, clicks[0]);
    }

    @Test
    public void throttledClicksShareOneGateAcrossListenersThatReopensAfterTheDelay() {
        // The static gate is opened first in case an earlier test left it closed.
        ThrottledClickListener.clickEnabled = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final StringBuilder clicks = new StringBuilder();
        View share = new View(activity);
        View like = new View(activity);
        root.addView(share);
        root.addView(like);
        share.setOnClickListener(new ThrottledClickListener(300) {
            @Override
            public void onThrottledClick(View v) {
                clicks.append('s');
                throw new IllegalStateException("handler failed");
            }
        });
        like.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                clicks.append('l');
            }
        });

        try {
            share.performClick();
        } catch (IllegalStateException expected) {
            // the gate must reopen even so
        }
        // The share click closed the gate even though its handler threw, so this like click and
        // the repeat share click are ignored.
        like.performClick();
        share.performClick();
        assertEquals("s", clicks.toString());

        // share's own delay of 300 ms applies: at 299 ms the gate is still closed, and at 300 ms
        // it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        like.performClick();
        assertEquals("s", clicks.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        like.performClick();
        assertEquals("the delay of the listener that acted reopens the gate", "sl", clicks.toString());

        // This like click acts and closes the gate for the default 200 ms; the next click, 200 ms
        // later, acts again.
        like.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        like.performClick();
        assertEquals("default delay is 200ms", "sll", clicks.toString());
        // the gate is shared: leave it open for the tests that follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
