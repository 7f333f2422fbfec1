// Stands in for the maker's lock-screen SDK (com.ss.lockscreen.setting): opens the lock-screen settings through the SDK's service.
package com.ss.lockscreen.setting;

import android.app.Activity;

public final class LockScreenLauncher {

    private static final LockScreenLauncher INSTANCE = new LockScreenLauncher();

    private LockScreenLauncher() {
    }

    public static LockScreenLauncher getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity) {
        com.ss.lockscreen.api.LockScreenSdk.getInstance().openSettings(activity);
    }
}
