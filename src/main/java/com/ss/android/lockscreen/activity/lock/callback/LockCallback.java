package com.ss.android.lockscreen.activity.lock.callback;

import android.content.Context;

/**
 * Told by LockServiceDispatcher when the screen goes off.
 */
public interface LockCallback {
    void onScreenOff(Context context);
}
