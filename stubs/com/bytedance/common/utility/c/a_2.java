// Stands in for the maker's obfuscated AsyncTask helper (com.bytedance.common.utility.c.a): runs a task on the thread pool.
package com.bytedance.common.utility.c;

import android.os.AsyncTask;

public class a_2 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
