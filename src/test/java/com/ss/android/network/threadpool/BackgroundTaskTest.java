/*
 * One Robolectric test: BackgroundTask runs its Runnable on a thread named by the second
 * constructor argument, off the main looper. A result posted through ThreadPoolUtils' main handler
 * stays queued until the test idles the main looper, and then runs on the test thread, which
 * Robolectric treats as the main thread.
 */
package com.ss.android.network.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundTaskTest {

    @Test
    public void runsWorkOnANamedPoolThreadAndHandsTheResultBackToTheMainThread() throws Exception {
        final AtomicReference<String> workerName = new AtomicReference<>();
        final AtomicReference<Boolean> workerOnMain = new AtomicReference<>();
        final AtomicReference<String> delivered = new AtomicReference<>();
        final AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        // Released after the post, so the test knows the post was queued before it checks
        // delivered.
        final CountDownLatch posted = new CountDownLatch(1);

        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                workerName.set(Thread.currentThread().getName());
                // Expected false: the work must not run on the main looper's thread.
                workerOnMain.set(Looper.getMainLooper().isCurrentThread());
                final String result = "loaded";
                ThreadPoolUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        delivered.set(result);
                        deliveredOn.set(Thread.currentThread());
                    }
                });
                posted.countDown();
            }
        }, "feed-loader", false).start();

        assertTrue("task ran", posted.await(5, TimeUnit.SECONDS));
        assertEquals("feed-loader", workerName.get());
        assertFalse(workerOnMain.get());
        // The posted Runnable waits in the main looper's queue until the test drives it.
        assertNull("not delivered before the main looper runs", delivered.get());

        // idle runs the queued tasks on the calling thread, which is why deliveredOn is expected
        // to equal the test thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded", delivered.get());
        assertSame(Thread.currentThread(), deliveredOn.get());
        assertTrue(Looper.getMainLooper().isCurrentThread());
    }
}
