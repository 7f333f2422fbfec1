/*
 * Exercises two handlers built on a MessageHandler2.MessageCallback: MessageHandler, created on
 * the test thread, and WeakHandler, given an explicit Looper. One test runs three stages that
 * share the got list. First a message runs on the main looper, then one runs on a real
 * HandlerThread. Last, a message sent after the callback has been collected must not reach the
 * list. The list is a CopyOnWriteArrayList because the background stage appends from another
 * thread while the test thread reads.
 */
package com.ss.android.framework.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.ss.android.framework.async.WeakHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageHandler2Test {

    @Test
    public void deliversToCallbackOnItsLooperAndDropsMessagesOnceCallbackIsGone() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        // Each entry joins the message's what with the handling thread's name, so later asserts
        // can tell which looper ran it.
        MessageHandler2.MessageCallback callback = msg -> got.add(msg.what + "@" + Thread.currentThread().getName());

        // On the calling thread's looper (here the main one).
        MessageHandler handler = new MessageHandler(callback);
        handler.sendEmptyMessage(1);
        // Runs the main looper's queued messages so the callback has fired before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertTrue(got.get(0).startsWith("1@"));

        // On a given looper, the message is handled on that looper's thread.
        HandlerThread thread = new HandlerThread("handler-test");
        thread.start();
        try {
            final CountDownLatch handled = new CountDownLatch(1);
            WeakHandler background = new WeakHandler(thread.getLooper(), msg -> {
                got.add(msg.what + "@" + Thread.currentThread().getName());
                handled.countDown();
            });
            background.sendEmptyMessage(2);
            // Waits up to five seconds for the background thread; false means the message never
            // ran.
            assertTrue(handled.await(5, TimeUnit.SECONDS));
            assertEquals("2@handler-test", got.get(1));
        } finally {
            // quitSafely lets messages already due finish before the thread's looper stops.
            thread.quitSafely();
        }

        // The handler holds its callback weakly: once the page is collected, messages are dropped.
        WeakReference<MessageHandler2.MessageCallback> probe = new WeakReference<>(callback);
        // Dropping the test's own reference leaves the lambda reachable only through what
        // MessageHandler keeps.
        callback = null;
        // System.gc is only a request, so it is retried up to 50 times with 10 ms pauses, about
        // half a second at most.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull("callback should have been collected", probe.get());
        handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Still two entries: the message with what 3 reached no callback.
        assertEquals(2, got.size());
    }
}
