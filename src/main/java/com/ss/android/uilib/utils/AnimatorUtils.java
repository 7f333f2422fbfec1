package com.ss.android.uilib.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Single-property animators of a view, not yet started.
 */
public class AnimatorUtils {

    public static ObjectAnimator createAlphaAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    public static ObjectAnimator createRotationAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
    }

    /** Moves the view vertically between the two offsets, in pixels. */
    public static ObjectAnimator createTranslationAnimator(View view, int fromY, int toY) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
    }

    public static ObjectAnimator createOffsetAnimator(View view, float fromY, float toY) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
    }
}
