/*
 * Delayed start work. When statistics are disabled it warms the background on the thread pool, and
 * in the push process it also runs the deferrable push setup on the thread pool. Both jobs are
 * only queued, so init returns without waiting for either. onEvent ignores every event.
 */
package com.ss.android.article.pagenewark.delayinit;

import android.app.Application;

import com.ss.android.application.app.core.warmup.BackgroundWarmer;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.pushmanager.client.MessageAppManager;

public class DelayedInitTask implements InitTask {
    @Override
    public void init(Application application) {
        if (!StatisticConfig.isEnabled()) {
            ThreadPoolUtils.execute(() -> BackgroundWarmer.warmUp());
        }
        // push进程初始化退后到该时机
        if (ProcessCheck.isPushProcessStrict()) {
            ThreadPoolUtils.execute(() -> MessageAppManager.inst().initOnApplicationCanDelay(application));
        }
    }

    @Override
    public void onEvent(String eventName) {

    }
}
