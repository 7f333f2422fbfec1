package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.init.InitState;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.page.ActivityLifecycleHelper;

/**
 * Loads the app data (settings, caches, app context) and lets it follow the activities' resumes
 * and pauses. Once boot has finished, cached feed results are no longer reused.
 */
public class CoreInitTask implements InitTask {

    @Override
    public void init(Application application) {
        AppData appData = AppData.getInstance();
        appData.init(application);
        ActivityLifecycleHelper.setCallback(appData);
    }

    @Override
    public void onEvent(String eventName) {
        if ("bootFinished".equals(eventName)) {
            InitState.ready = true;
        }
    }
}
