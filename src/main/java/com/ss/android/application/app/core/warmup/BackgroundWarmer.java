package com.ss.android.application.app.core.warmup;

import com.ss.android.application.app.core.GsonWarmup;
import com.ss.android.application.app.core.init.LastReadPreloader;
import com.ss.android.application.app.core.init.StartInitConfig;

/**
 * Loads on a background thread what the screens would otherwise load on the main thread: the
 * start config file, the feed's last-read data and the JSON classes.
 */
public class BackgroundWarmer {

    public static void warmUp() {
        StartInitConfig.getInstance();
        LastReadPreloader.getInstance().preload();
        GsonWarmup.warmUp();
    }
}
