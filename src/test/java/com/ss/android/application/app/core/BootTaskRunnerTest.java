/*
 * Checks that awaitAll blocks until every added task has finished, the one that throws included,
 * and that a second awaitAll returns at once.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BootTaskRunnerTest {

    /**
     * The timeout fails the test if awaitAll never returns.
     */
    @Test(timeout = 10000)
    public void awaitAllReturnsOnlyAfterEveryTaskEvenWhenOneThrows() throws Exception {
        final BootTaskRunner runner = new BootTaskRunner();
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger done = new AtomicInteger();
        runner.addTask(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            done.incrementAndGet();
        });
        // This task throws; awaitAll must still count it as finished rather than wait on it
        // forever.
        runner.addTask(() -> {
            throw new IllegalStateException("boom");
        });
        runner.addTask(done::incrementAndGet);
        runner.runAll();

        final CountDownLatch awaited = new CountDownLatch(1);
        Thread waiter = new Thread(() -> {
            runner.awaitAll();
            awaited.countDown();
        });
        waiter.start();
        // Nothing for 300 ms shows awaitAll is still blocked while the first task waits on
        // release.
        assertFalse(awaited.await(300, TimeUnit.MILLISECONDS));

        release.countDown();
        assertTrue(awaited.await(5, TimeUnit.SECONDS));
        // 2 comes from the first and third tasks; the throwing task never increments.
        assertEquals(2, done.get());
        // A second wait returns at once.
        runner.awaitAll();
    }
}
