package com.ss.android.lockscreen.activity.lock;

import android.content.Context;

import com.ss.android.lockscreen.LockScreenManager;

/**
 * Run once after init: when the stored config allows lock screen data, the lock screen is brought
 * up (screen-off dispatcher and cell refresh) without waiting for a config change.
 */
public class LockScreenLauncher {

    public void launch(Context context) {
        if (context == null) {
            return;
        }
        if (LockScreenManager.getInstance().isDataAllowed()) {
            LockScreenManager.getInstance().refreshLockScreen();
        }
    }
}
