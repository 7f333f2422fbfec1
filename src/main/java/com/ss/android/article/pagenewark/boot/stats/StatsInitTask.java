package com.ss.android.article.pagenewark.boot.stats;

import android.app.Application;

import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.article.pagenewark.init.stats.KeepKeysInitTask;

/**
 * Statistics set-up of the main process: the event parameters kept across pages.
 */
public class StatsInitTask implements InitTask {

    private final InitTask keepKeys = new KeepKeysInitTask();

    @Override
    public void init(Application application) {
        keepKeys.init(application);
    }

    @Override
    public void onEvent(String eventName) {
        keepKeys.onEvent(eventName);
    }
}
