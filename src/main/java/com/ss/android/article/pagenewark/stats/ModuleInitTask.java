package com.ss.android.article.pagenewark.stats;

import android.app.Application;

import com.ss.android.application.app.AppSubscriberIndex;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Installs the default EventBus with the modules' generated subscriber index, before any module
 * registers a subscriber.
 */
public class ModuleInitTask implements InitTask {

    @Override
    public void init(Application application) {
        try {
            EventBus.builder().addIndex(new AppSubscriberIndex()).installDefaultEventBus();
        } catch (EventBusException e) {
            // The default bus was already built; it keeps working through reflection.
            Logger.w("ModuleInitTask", "default EventBus already installed", e);
        }
    }

    @Override
    public void onEvent(String eventName) {
    }
}
