package com.ss.android.framework.shortcut;

import android.content.Context;
import android.os.Build;

/**
 * Makes the shortcut updater: launcher shortcuts exist from Android 7.1 (API 25); before that the
 * updater does nothing.
 */
public class ShortcutModule {
    private final Context context;

    public ShortcutModule(Context context) {
        this.context = context.getApplicationContext();
    }

    public ShortcutUpdater createUpdater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return new ShortcutManagerHelper(context);
        }
        return new NoOpShortcutUpdater();
    }
}
