package com.ss.android.wenda.common.pagelist;

import android.os.Process;

import com.bytedance.frameworks.core.thread.ThreadTask;

/**
 * Runs doInBackground at background thread priority on whichever thread executes it.
 */
public abstract class BackgroundTask extends ThreadTask {
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        doInBackground();
    }

    protected abstract void doInBackground();
}
