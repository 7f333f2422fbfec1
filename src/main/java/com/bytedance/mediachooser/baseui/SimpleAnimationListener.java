package com.bytedance.mediachooser.baseui;

import android.view.animation.Animation;

/** An animation listener to override only the callbacks one needs. */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
