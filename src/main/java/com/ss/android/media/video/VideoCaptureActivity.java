/*
 * Shows the video capture screen. The window is kept awake and full screen, then a new
 * VideoCaptureFragment replaces the content of the base layout's container. That fragment gets the
 * launching intent's extras as its arguments. Back is handed to the fragment's confirmExit instead
 * of closing the page at once, and the fragment ends the page through exitCapture. Permission
 * answers go both to the framework and to the shared PermissionManager.
 */
package com.ss.android.media.video;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.media.R;

/**
 * The video capture page: hosts one VideoCaptureFragment, full screen, with the intent's extras
 * as its arguments. Back asks the fragment to confirm leaving.
 */
public class VideoCaptureActivity extends AppCompatActivity {

    private VideoCaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags go on before the content view is set, so the screen neither dims nor shows
        // the status bar while recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediamaker_base_layout);
        captureFragment = new VideoCaptureFragment();
        if (getIntent() != null) {
            captureFragment.setArguments(getIntent().getExtras());
        }
        // A fresh fragment replaces the container's content on every onCreate, including after
        // recreation. commitAllowingStateLoss lets the transaction run even when state was already
        // saved, at the cost of the commit possibly being lost.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mediamaker_base_layout, captureFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (captureFragment != null) {
            // The page stays open here; only the fragment's own path through exitCapture finishes
            // it.
            captureFragment.confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    /** Leaves the capture page (the fragment has set the result). */
    public void exitCapture() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }
}
