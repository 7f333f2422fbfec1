/*
 * Shows a like (thumb) animation as an overlay built on BaseAnimationView. createContentView
 * supplies a Lottie view loaded from the anim/thumb assets, and animateView plays it from frame
 * zero, forwarding the end event to the caller's listener. attachToActivity hooks the overlay onto
 * an Activity's decor view, and showAt does nothing unless the AppData like-animation flag is on.
 * The constructor sizes the content to a 200dp square.
 */
package com.ss.android.application.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ss.android.application.app.core.AppData;
import com.ss.android.uilib.base.BaseAnimationView;

/**
 * 赞动画 View
 */
public class ThumbAnimationView extends BaseAnimationView {

    @Override
    protected View createContentView(Context context) {
        // 创建一个 LottieAnimationView
        return createLottieView(context);
    }

    public ThumbAnimationView(Context context) {
        super(context);

        // Converts 200dp to pixels for the current screen density, so at density 2.0 the content
        // becomes a 400 by 400 pixel square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context
                .getResources()
                .getDisplayMetrics());

        this.setContentSize(size, size);
    }

    protected LottieAnimationView createLottieView(Context context) {
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        // The animation JSON and the images it references both come from the anim/thumb assets
        // folder. Progress starts at 0 so the first frame shows before playback.
        lottieAnimationView.setAnimation("anim/thumb/data.json");
        lottieAnimationView.setImageAssetsFolder("anim/thumb");
        lottieAnimationView.setProgress(0.f);
        return lottieAnimationView;
    }

    /**
     * Uses the context itself when it is an Activity, otherwise the current Activity from AppData.
     * When neither gives an Activity nothing is attached, and any exception thrown while attaching
     * is swallowed.
     */
    public void attachToActivity(Context context) {
        Activity activity;

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = AppData.getInstance().getCurrentActivity();
        }

        if (activity != null) {
            try {
                this.attachTo(activity.getWindow().getDecorView());
            } catch (Throwable t) {
                // Ignore any exception
            }
        }
    }

    @Override
    public void showAt(View params, int x, int y, int radius) {
        // When the like-animation flag is off, the overlay is never shown.
        if (!AppData.getInstance().isEnable430LikeAnim()) {
            return;
        }
        super.showAt(params, x, y, radius);
    }

    protected void playAnimation(final LottieAnimationView lottieAnimationView, final Animator.AnimatorListener listener) {
        // Rewinds to frame 0 so that every play starts from the beginning.
        lottieAnimationView.setProgress(0.f);
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself after one end event, so repeated plays do not pile
                // up listeners or call the caller's listener more than once.
                lottieAnimationView.removeAnimatorListener(this);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        lottieAnimationView.playAnimation();

    }

    @Override
    protected void animateView(View view, Animator.AnimatorListener listener) {
        // The cast holds because createContentView returns the Lottie view from createLottieView.
        playAnimation((LottieAnimationView) view, listener);
    }
}
