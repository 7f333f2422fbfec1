/*
 * Keeps one screen-off receiver registered on the application context and routes each broadcast to
 * the callback from the latest start. stop unregisters the receiver and clears the callback. Both
 * methods are synchronized so registering and unregistering do not interleave.
 */
package com.ss.android.lockscreen.service.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ss.android.lockscreen.activity.lock.callback.LockCallback;
import com.ss.android.lockscreen.utils.Logger;

/**
 * Listens for the screen going off (a broadcast that is only sent to receivers registered at run
 * time) and passes it to the current callback. Starting again only replaces the callback.
 */
public class LockServiceDispatcher {
    private static volatile LockServiceDispatcher instance;

    private Context appContext;
    private BroadcastReceiver receiver;
    private volatile LockCallback callback;

    public static LockServiceDispatcher getInstance() {
        if (instance == null) {
            synchronized (LockServiceDispatcher.class) {
                if (instance == null) {
                    instance = new LockServiceDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized void start(Context context, LockCallback lockCallback) {
        // The callback is set before the early return, so a second start swaps the callback that
        // the live receiver reads.
        callback = lockCallback;
        if (receiver != null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The callback is read once into a local, because stop may null the volatile field
                // between the check and the call.
                LockCallback current = callback;
                if (current != null && intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    current.onScreenOff(ctx);
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public synchronized void stop(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            // Unregistering must use the same context that registered the receiver, hence the
            // stored appContext.
            appContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.error("LockServiceDispatcher", "receiver not registered: " + e);
        }
        // Clearing the receiver lets a later start register afresh.
        receiver = null;
        callback = null;
    }
}
