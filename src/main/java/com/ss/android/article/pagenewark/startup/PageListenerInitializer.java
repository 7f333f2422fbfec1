/*
 * Sends page start and end callbacks from ActivityTracker on to PageStatistics, together with the
 * application passed to init.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Application;

import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.framework.statistic.PageStatistics;

public class PageListenerInitializer implements InitTask {
    @Override
    public void init(final Application application) {
        ActivityTracker.getInstance().addListener(new ActivityTracker.PageListener() {
            @Override
            public void onPageStart(String path) {
                PageStatistics.onPageStart(application, path);
            }

            @Override
            public void onPageEnd(String path) {
                PageStatistics.onPageEnd(application, path);
            }
        });
    }

    @Override
    public void onEvent(String event) {
    }
}
