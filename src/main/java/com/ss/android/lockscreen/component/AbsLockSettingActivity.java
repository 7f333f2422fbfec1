package com.ss.android.lockscreen.component;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.config.LockScreenConfig;
import com.ss.android.lockscreen.config.listener.ConfigListenerHolder;

/**
 * Base of the lock screen settings screen: turns the lock screen on and off, and while the screen
 * is open tells it of every change of the lock state through onLockStateChanged.
 */
public abstract class AbsLockSettingActivity extends AppCompatActivity {

    private final ConfigListenerHolder.ConfigChangeListener configWatcher = new ConfigListenerHolder.ConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onLockStateChanged(LockScreenSdk.getInstance().isDataAllowed());
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenConfig.getListenerHolder().addWatcher(configWatcher);
    }

    @Override
    protected void onDestroy() {
        LockScreenConfig.getListenerHolder().removeWatcher(configWatcher);
        super.onDestroy();
    }

    /** Turns the lock screen on or off; the change comes back through onLockStateChanged. */
    protected void setLockScreenEnabled(boolean enabled) {
        LockScreenSdk.getInstance().setRefreshEnabled(enabled);
    }

    /** Called on the main thread whenever the lock screen config changes. */
    public abstract void onLockStateChanged(boolean locked);
}
