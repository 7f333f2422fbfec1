// Stands in for the maker's lock-screen SDK (com.ss.lockscreen.setting): opens the lock-screen settings, which this build has not; nothing opens.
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
    }
}
