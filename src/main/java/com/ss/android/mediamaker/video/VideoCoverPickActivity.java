/*
 * Hosts VideoCoverPickFragment full-screen in portrait with the screen kept on, passing the
 * launching intent's extras as the fragment's arguments. Back presses go to the fragment's cancel,
 * which reports the cancellation and finishes this activity.
 */
package com.ss.android.mediamaker.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.media.R;

public class VideoCoverPickActivity extends AppCompatActivity {

    private VideoCoverPickFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so they are in place
        // before the content is laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediamaker_base_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fragment = new VideoCoverPickFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.mediamaker_base_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.cancel();
        } else {
            finish();
        }
    }
}
