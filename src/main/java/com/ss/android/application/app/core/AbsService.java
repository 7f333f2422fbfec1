package com.ss.android.application.app.core;

import android.app.Service;

import com.ss.android.framework.config.AppInitManager;

/**
 * Base of the app's services: a service can be started before the application has finished its
 * start work, so it waits for that work when it is created.
 */
public abstract class AbsService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitManager.TopicSectionListener listener = AppInitManager.getListener();
        if (listener != null) {
            listener.tryWaitInit(this);
        }
    }
}
