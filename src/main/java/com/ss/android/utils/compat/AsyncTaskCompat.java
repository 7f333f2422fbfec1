/*
 * Alias of AsyncTaskUtils.execute, which runs the task on AsyncTask's shared thread pool.
 */
package com.ss.android.utils.compat;

import android.os.AsyncTask;

import com.ss.android.utils.async.AsyncTaskUtils;

public class AsyncTaskCompat {
    @SafeVarargs
    public static <P, G, R> void execute(AsyncTask<P, G, R> task, P... params) {
        AsyncTaskUtils.execute(task, params);
    }
}
