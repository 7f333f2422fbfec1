package com.ss.android.application.article.largeimage;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the animations that grow an image from where it was tapped to the full screen viewer:
 * a scale and move from the source rect, and a fade of the background, all with the same start
 * delay and length. The listener hears when the move ends.
 */
public class TransitionAnimator {
    public interface TransitionListener {
        void onTransitionEnd();
    }

    private final long startOffset;
    private final long duration;
    private final TransitionListener listener;

    public TransitionAnimator(long startOffset, long duration, TransitionListener listener) {
        this.startOffset = startOffset;
        this.duration = duration;
        this.listener = listener;
    }

    /** Scales from fromScale to toScale (around the top left) while moving from (fromX, fromY) to (toX, toY). */
    public AnimationSet createTransitionAnimation(float fromScale, float toScale, float fromX, float toX,
                                                  float fromY, float toY) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale));
        set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
        set.setInterpolator(new DecelerateInterpolator());
        set.setStartOffset(startOffset);
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onTransitionEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    public Animation createAlphaAnimation(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
