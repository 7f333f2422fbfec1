package com.ss.android.application.app.core.startup.services.boot;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.network.threadpool.ThreadPoolUtils;

/**
 * Starts the core services of the app: the item database opens off the main thread, so the first
 * feed does not wait for it.
 */
public class CoreStarter {

    private static volatile boolean started;

    public static void start() {
        if (started) {
            return;
        }
        started = true;
        final AbsApplication app = AbsApplication.getInstance();
        if (app == null) {
            return;
        }
        ThreadPoolUtils.execute(() -> ArticleCache.getInstance(app).prepare());
    }
}
