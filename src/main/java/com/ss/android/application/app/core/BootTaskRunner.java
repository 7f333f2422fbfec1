/*
 * Collects Runnables, posts each to BackgroundTask in runAll, and lets awaitAll block until all
 * have ended. The latch is sized to the task count in runAll and counted down once per task, even
 * for a null entry or a task that throws, so tasks added later are not waited on and runAll must
 * precede awaitAll.
 */
package com.ss.android.application.app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.utils.kit.Logger;

public class BootTaskRunner {
  private final List<Runnable> tasks = new ArrayList<>();

  private CountDownLatch latch;
  private boolean awaited;

  public void runAll() {
    latch = new CountDownLatch(tasks.size());
    for (Runnable r : tasks) {
      postTask(r);
    }
  }

  public void awaitAll() {
    if (awaited) {
      return;
    }

    try {
      latch.await();
      // Set only after a full wait; if the wait is interrupted the flag stays false, so the next
      // call waits again.
      awaited = true;
    } catch (InterruptedException e) {
      // ignored
    }
  }

  private void postTask(final Runnable task) {
    if (task == null) {
      latch.countDown();
      return;
    }

    BackgroundTask.submit(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (Throwable e) {
          Logger.e("BootSpeed", "", e);
        } finally {
          latch.countDown();
        }
      }
    });
  }

  public void addTask(Runnable task) {
    tasks.add(task);
  }
}
