// Stands in for the maker's push SDK (com.ss.android.pushmanager.client): records the app's setup; no push service runs, so no message arrives.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.AppInfoProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageAppManager {

    private static final MessageAppManager INSTANCE = new MessageAppManager();

    private final List<Object> messageHandlers = new CopyOnWriteArrayList<>();
    private volatile AppInfoProvider appInfo;
    private volatile boolean delayedInitDone;

    private MessageAppManager() {
    }

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    public void initOnApplication(Context context, AppInfoProvider provider) {
        this.appInfo = provider;
    }

    /** The part of the setup that may wait; it needs initOnApplication first. */
    public void initOnApplicationCanDelay(Context context) {
        delayedInitDone = appInfo != null;
    }

    /** Handlers that would receive the incoming messages. */
    public void registerMessageHandler(Object handler) {
        if (handler != null && !messageHandlers.contains(handler)) {
            messageHandlers.add(handler);
        }
    }

    public AppInfoProvider getAppInfo() {
        return appInfo;
    }
}
