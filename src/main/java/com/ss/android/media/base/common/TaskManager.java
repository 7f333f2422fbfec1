/*
 * Runs Callables on a shared pool of background threads and, when a Handler is given, posts each
 * outcome back to it as a Message. getInstance lazily creates one shared TaskManager under a class
 * lock, and submit wraps the Callable through createTask before handing it to the executor.
 */
package com.ss.android.media.base.common;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TaskManager {

    public static TaskManager instance;
    private boolean initialized = true;

    /**
     * Static, so every TaskManager shares these 4 core threads, and tasks beyond 4 wait in the
     * pool's queue.
     */
    private static final Executor threadPool = new ScheduledThreadPoolExecutor(4);
    private Executor executor = threadPool;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }

        return instance;
    }

    private static Runnable createTask(final Handler handler, final Callable task, final int type) {
        return new Runnable() {

            @Override
            public void run() {
                if (handler == null) {
                    try {
                        task.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // message.what is type, and obj holds either the Callable's return value or the
                // Exception it threw, so the receiving Handler must check obj's type; e.g. type 3
                // with a thrown IOException arrives as what 3 with the IOException in obj.
                Message message = handler.obtainMessage(type);
                try {
                    message.obj = task.call();
                } catch (Exception e) {
                    message.obj = e;
                }
                handler.sendMessage(message);
            }
        };
    }

    private static void checkInitialized(TaskManager taskManager) {
        if (!taskManager.initialized) {
            throw new IllegalStateException("TaskManager not init");
        }
    }

    public void submit(Handler handler, Callable task, int type) {
        checkInitialized(this);
        executor.execute(createTask(handler, task, type));
    }
}
