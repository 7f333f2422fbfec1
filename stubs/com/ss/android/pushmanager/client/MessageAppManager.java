// Stands in for the maker's push SDK (com.ss.android.pushmanager.client): records the app's setup and hands the
// messages that reach the push service (com.ss.android.message.PushMessageService) to the registered handlers.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.AppInfoProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageAppManager {

    private static final MessageAppManager INSTANCE = new MessageAppManager();

    /** A receiver of the messages the push service takes in. */
    public interface MessageHandler {
        void onMessage(Context context, String data);
    }

    private final List<MessageHandler> messageHandlers = new CopyOnWriteArrayList<>();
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
    public void registerMessageHandler(MessageHandler handler) {
        if (handler != null && !messageHandlers.contains(handler)) {
            messageHandlers.add(handler);
        }
    }

    /** A message the push service took in, handed to each handler. */
    public void onMessage(Context context, String data) {
        for (MessageHandler handler : messageHandlers) {
            handler.onMessage(context, data);
        }
    }

    public AppInfoProvider getAppInfo() {
        return appInfo;
    }
}
