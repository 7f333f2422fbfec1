/*
 * Full-screen, screen-on host for an image preview fragment, with a half-transparent black
 * backdrop that fades in behind it. The fragment gets the launching intent's extras as arguments.
 * Back presses go to the fragment's sendResult rather than closing the screen, and
 * finishWithResult sets the result before finishing.
 */
package com.bytedance.mediachooser.image;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.bytedance.mediachooser.R;
import com.ss.android.uilib.base.page.AbsActivity;

public class ImagePreviewActivity extends AbsActivity {

    private RelativeLayout rootLayout;
    private View previewLayout;
    private ImagePreviewFragment previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before the content view is attached, keeping the screen awake and
        // hiding the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_image_preview_activity);
        rootLayout = findViewById(R.id.root_layout);
        previewLayout = findViewById(R.id.image_preview_layout);

        // On a fresh start the fragment is created and added. After recreation the fragment
        // manager has already restored it, so it is only looked up, which avoids a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            previewFragment = new ImagePreviewFragment();
            previewFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.image_preview_layout, previewFragment);
            transaction.commit();
        } else {
            previewFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.image_preview_layout);
        }
        animateBackground(true, false);
    }


    /**
     * Runs a 150 ms animator from 0 to 1 and turns each frame into a backdrop alpha of rate *
     * 127.5, truncated, so expanding fades from 0 to 127 and otherwise from 127 to 0. With animate
     * true, the rate follows the preview layout's offset instead: top 200 of height 800 gives 0.75
     * and alpha 95.
     */
    public void animateBackground(final boolean expanding, boolean animate) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate;
                if (expanding) {
                    rate = (Float) animation.getAnimatedValue();
                } else {
                    rate = 1 - (Float) animation.getAnimatedValue();
                }
                if (animate) {
                    rate = 1 - previewLayout.getTop() * 1.0f / previewLayout.getHeight();
                }
                int alpha = (int) (rate * 255 * 0.5f);
                rootLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        animator.setDuration(150);
        animator.start();
    }


    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (previewFragment != null) {
            previewFragment.sendResult();
        }
    }
}
