package com.ss.android.uilib.feed.notifyview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animator listeners that act on one view.
 */
public class AnimatorCallbacks {

    /** Hears the end of an animation of the view, and whether it was cancelled. */
    public interface EndCallback {
        void onAnimationEnd(View view, Animator animator, boolean canceled);
    }

    /** Passes the end of each run to the callback, telling whether that run was cancelled. */
    public static class EndListener extends AnimatorListenerAdapter {
        private final View view;
        private final EndCallback callback;
        private boolean canceled;

        public EndListener(View view, EndCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            canceled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canceled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (callback != null) {
                callback.onAnimationEnd(view, animation, canceled);
            }
        }
    }

    /** Sets the view's height to the animator's current int value. */
    public static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;

        public UpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                return;
            }
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        }
    }
}
