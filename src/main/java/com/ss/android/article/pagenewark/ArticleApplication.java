/*
 * Extends the base application so that, outside the multidex process, slide-back support is
 * attached and the startup time is recorded.
 */
package com.ss.android.article.pagenewark;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.startup.StartupTracker;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;

public class ArticleApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The base onCreate runs in every process, while these two steps are skipped in the
        // multidex process.
        if (!ProcessCheck.isMultidexProcess()) {
            SlideBackHelper.attach(this);
            StartupTracker.getInstance().record(System.currentTimeMillis());
        }
    }
}
