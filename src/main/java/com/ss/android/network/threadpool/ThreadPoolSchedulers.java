package com.ss.android.network.threadpool;

import rx.Scheduler;

/** Rx schedulers over the shared pools of ThreadPoolUtils. */
public class ThreadPoolSchedulers {
    public static Scheduler ioScheduler() {
        return ThreadPoolUtils.getIoScheduler();
    }

    public static Scheduler workScheduler() {
        return ThreadPoolUtils.getCpuScheduler();
    }
}
