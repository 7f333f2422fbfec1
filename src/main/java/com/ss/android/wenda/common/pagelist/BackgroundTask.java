/*
 * ThreadTask that runs doInBackground at background thread priority and then restores the thread's
 * earlier priority, even when the work throws, so pooled threads are not left lowered.
 */
package com.ss.android.wenda.common.pagelist;

import android.os.Process;

import com.bytedance.frameworks.core.thread.ThreadTask;

public abstract class BackgroundTask extends ThreadTask {
    @Override
    public void run() {
        int oldPriority = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            doInBackground();
        } finally {
            Process.setThreadPriority(oldPriority);
        }
    }

    protected abstract void doInBackground();
}
