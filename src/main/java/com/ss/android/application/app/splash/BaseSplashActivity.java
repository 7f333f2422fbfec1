package com.ss.android.application.app.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.config.AppInitManager;

/**
 * The launcher screen. It waits for the application's start work, then opens the screen that g()
 * names (the main screen), handing on the launch intent's data and extras, and closes itself.
 * Launched again on top of a running task (for example from the launcher icon), it closes without
 * launching anything.
 */
public abstract class BaseSplashActivity extends Activity {

    private boolean continueLaunch;

    /**
     * The intent of the screen that follows the splash.
     */
    protected abstract Intent g();

    /**
     * False when this splash only brought an existing task to the front and closes at once; the
     * app data then skips its launch work for it.
     */
    public boolean shouldContinueLaunch() {
        return continueLaunch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        continueLaunch = !isRelaunchFromLauncher();
        if (!continueLaunch) {
            finish();
            return;
        }
        AppInitManager.TopicSectionListener listener = AppInitManager.getListener();
        if (listener != null) {
            listener.tryWaitInit(this);
        }
        startNext();
    }

    private boolean isRelaunchFromLauncher() {
        Intent intent = getIntent();
        return !isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    private void startNext() {
        Intent next = g();
        if (next != null) {
            Intent launch = getIntent();
            if (launch != null) {
                if (launch.getData() != null) {
                    next.setData(launch.getData());
                }
                if (launch.getExtras() != null) {
                    next.putExtras(launch.getExtras());
                }
            }
            startActivity(next);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
