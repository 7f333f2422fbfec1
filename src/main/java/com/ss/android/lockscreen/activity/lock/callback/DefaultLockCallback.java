package com.ss.android.lockscreen.activity.lock.callback;

import android.content.Context;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.utils.Logger;

/**
 * Shows the lock screen when the screen goes off, if it is enabled and auto show is on.
 */
public class DefaultLockCallback implements LockCallback {

    @Override
    public void onScreenOff(Context context) {
        LockScreenManager manager = LockScreenManager.getInstance();
        if (!manager.isLockEnabled() || !manager.isAutoShow()) {
            Logger.debug("DefaultLockCallback", "screen off, lock screen not shown");
            return;
        }
        manager.showLockScreen(context);
    }
}
