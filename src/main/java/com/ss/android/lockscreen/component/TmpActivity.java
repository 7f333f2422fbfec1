package com.ss.android.lockscreen.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ss.android.lockscreen.utils.Logger;

/**
 * A window-less step in front of the lock screen: shown over the keyguard from a background
 * start, it starts the lock screen activity named in its intent and finishes.
 */
public class TmpActivity extends Activity {
    public static final String EXTRA_TARGET_CLASS = "lock_screen_target_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        String target = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TARGET_CLASS);
        if (target != null) {
            try {
                Intent intent = new Intent(this, Class.forName(target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            } catch (Throwable t) {
                Logger.error("TmpActivity", "cannot start " + target + ": " + t);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
