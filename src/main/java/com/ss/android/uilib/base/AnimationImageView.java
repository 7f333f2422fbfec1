/*
 * Shows a state-list image that switches with the view's selected state, and scales the view up
 * and back when playAnimation is called. The setStateDrawables aliases all build the same state
 * list. The bounce's AnimatorSet is kept in a field so a new bounce or clearAnimation can cancel
 * the running one.
 */
package com.ss.android.uilib.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * An icon with a selected and a normal image (e.g. favourite on and off) that bounces when
 * playAnimation runs.
 */
public class AnimationImageView extends SSImageView {
    private AnimatorSet animator;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The image shown while selected, then the one shown otherwise. */
    public void setStateDrawables(Drawable selected, Drawable normal) {
        // The state list draws its first matching entry and the empty state set matches any state,
        // so the selected image must be added before it; a null normal image leaves nothing drawn
        // while unselected.
        StateListDrawable states = new StateListDrawable();
        if (selected != null) {
            states.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            states.addState(new int[0], normal);
        }
        setImageDrawable(states);
    }

    public void setStateIcons(Drawable selected, Drawable normal) {
        setStateDrawables(selected, normal);
    }

    public void setIconDrawables(Drawable selected, Drawable normal) {
        setStateDrawables(selected, normal);
    }

    public void setDrawables(Drawable selected, Drawable normal) {
        setStateDrawables(selected, normal);
    }

    public void playAnimation() {
        // Cancelling first stops an earlier bounce from fighting the new one over the scale.
        if (animator != null) {
            animator.cancel();
        }
        // Scale goes from 1 to 1.3 and back to 1 on both axes over 300 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.3f, 1f);
        animator = new AnimatorSet();
        animator.playTogether(scaleX, scaleY);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // A cancelled animator leaves the scale where it stopped, so it is reset to 1 here.
        if (animator != null) {
            animator.cancel();
            animator = null;
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
