/*
 * Settings screen with one switch that shows whether LockScreenSdk currently allows data and calls
 * setLockScreenEnabled when toggled. onLockStateChanged keeps the switch in step with later
 * lock-state changes. Creation and every finish are reported to LockScreenProxy.
 */
package com.ss.android.lockscreen.wrapper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.component.AbsLockSettingActivity;
import com.ss.android.lockscreen.utils.IntentUtils;

public class LockScreenSettingActivity extends AbsLockSettingActivity {
    private ImageView backButton;
    private SwitchCompat lockModeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lock_screen_setting);
        // Reported before views are bound, so the host hears of the activity even if binding
        // fails.
        LockScreenProxy.getInstance().onActivityCreated(this);
        this.setupViews();
    }

    protected void setupViews() {
        this.bindViews();
        this.bindListeners();
    }

    private void bindViews() {
        backButton = this.findViewById(R.id.lockscreen_back);
        lockModeSwitch = this.findViewById(R.id.setting_lockscreen_mode_switcher);
        boolean isLockEnabled = false;
        try {
            // Any Throwable from the SDK leaves the switch unchecked instead of crashing the
            // screen.
            isLockEnabled = LockScreenSdk.getInstance().isDataAllowed();
        }
        catch (Throwable throwable) {
            // do nothing
        }
        // Set before bindListeners attaches the change listener, so showing the initial state does
        // not call setLockScreenEnabled.
        lockModeSwitch.setChecked(isLockEnabled);
    }

    private void bindListeners() {
        lockModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLockScreenEnabled(isChecked);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (this.isFinishing()) {
            return;
        }

        Intent mainActivityIntent = null;
        // The launch intent is taken before finish. If this activity is the task root, finishing
        // it empties the task, and starting the app's launch activity sends the user back into the
        // app.
        if (this.isTaskRoot()) {
            mainActivityIntent = IntentUtils.getLaunchIntent(this, this.getPackageName());
        }

        this.finish();

        if (mainActivityIntent != null) {
            this.startActivity(mainActivityIntent);
        }
    }

    @Override
    public void finish() {
        // Overridden so every finish path, onBackPressed included, reports to the proxy.
        super.finish();
        LockScreenProxy.getInstance().onActivityFinished(this);
    }

    @Override
    public void onLockStateChanged(boolean locked) {
        // Only a real difference changes the switch, and that change runs the listener, which
        // calls setLockScreenEnabled.
        if (lockModeSwitch.isChecked() != locked) {
            lockModeSwitch.setChecked(locked);
        }
    }
}
