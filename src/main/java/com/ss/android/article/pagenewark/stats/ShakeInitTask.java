package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.application.startprotector.StartProtector;
import com.ss.android.article.pagenewark.init.InitTask;

/**
 * Guards a shaky start: from here until the main feed shows, crashes are recorded by the start
 * protector.
 */
public class ShakeInitTask implements InitTask {

    @Override
    public void init(Application application) {
        StartProtector.getInstance().install();
    }

    @Override
    public void onEvent(String eventName) {
    }
}
