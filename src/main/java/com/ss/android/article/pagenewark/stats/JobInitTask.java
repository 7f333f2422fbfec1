package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.jalnelin.AppActiveEventSender;
import com.ss.android.article.pagenewark.init.InitTask;

/**
 * Records the launch for the background jobs: the launch time that their active durations are
 * measured from, and the app-active event of this launch.
 */
public class JobInitTask implements InitTask {

    @Override
    public void init(Application application) {
        AppActiveEventSender.markAppLaunchTime(System.currentTimeMillis());
        AppActiveEventSender.sendAppActiveEvent(application, AppActiveEventSender.SOURCE_FROM_APP_LAUNCH);
    }

    @Override
    public void onEvent(String eventName) {
    }
}
