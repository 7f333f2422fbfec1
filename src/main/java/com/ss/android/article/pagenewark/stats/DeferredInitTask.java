package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.application.antispam.AntiSpamInitializer;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.network.threadpool.ThreadPoolUtils;

/**
 * Work that waits until the main screen runs its delayed tasks: the anti-spam client, started off
 * the main thread.
 */
public class DeferredInitTask implements InitTask {

    @Override
    public void init(Application application) {
    }

    @Override
    public void onEvent(String eventName) {
        if ("runDelayedTasks".equals(eventName)) {
            ThreadPoolUtils.execute(AntiSpamInitializer::init);
        }
    }
}
