package com.ss.android.utils.async;

import android.os.AsyncTask;

public class AsyncTaskUtils {
    /** Runs the task on the thread pool, so tasks run side by side rather than one at a time. */
    @SafeVarargs
    public static <P, G, R> void execute(AsyncTask<P, G, R> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
