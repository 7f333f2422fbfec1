/*
 * Manages a placeholder view that reserves room for a notify bar. Showing it sets a fixed height
 * and makes it visible. Hiding it either collapses it at once or animates its height to 0 and then
 * sets it GONE. bindPlaceholder must run first, because the other methods work on the view it
 * finds. The animator is created lazily, reused across animated hides and released by
 * cancelAnimation.
 */
package com.ss.android.uilib.feed.notifyview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ss.android.commonbusiness.R;
import com.ss.android.uilib.utils.ViewUtils;

public class BaseNotifyHelper {
    protected ValueAnimator animator;
    protected View placeholderView;
    /**
     * Full placeholder height in pixels, read from a dimension resource; a subclass may overwrite
     * it after this constructor runs.
     */
    protected int placeholderHeight;
    protected Context context;

    public BaseNotifyHelper(Context context) {
        this.context = context;
        placeholderHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.notify_view_height);
    }

    public View bindPlaceholder(View contentView) {
        placeholderView = contentView.findViewById(R.id.notify_placeholder_view);
        return placeholderView;
    }


    /**
     * Returns true only when the given view is shown and the placeholder is both VISIBLE and
     * attached to a parent; a null view gives false.
     */
    public boolean isPlaceholderShown(View bindView) {
        return (bindView != null && bindView.isShown()
            && placeholderView != null && placeholderView.getVisibility() == View.VISIBLE
            && placeholderView.getParent() != null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void animatePlaceholder(boolean fromShown) {
        if (placeholderView == null || placeholderView.getVisibility() != View.VISIBLE) {
            return;
        }
        // When the placeholder was not on screen, it collapses immediately: its height goes to 0,
        // then it is set to GONE.
        if (!fromShown) {
            ViewUtils.updateLayout(placeholderView, -3, 0);
            ViewUtils.setViewVisibility(placeholderView, View.GONE);
        } else {
            // The update listener receives the current placeholderView when the animator is built.
            // The animator is then reused until cancelAnimation sets it back to null.
            if (animator == null) {
                // Animates the height from placeholderHeight down to 0 over 200 ms, at a linear
                // rate.
                animator = ValueAnimator.ofInt(placeholderHeight, 0).setDuration(200);
                animator.addListener(new AnimatorCallbacks.EndListener
                    (placeholderView, new AnimatorCallbacks.EndCallback() {

                        @Override
                        public void onAnimationEnd(View view, Animator animator, boolean canceled) {
                            // A cancelled run leaves the view visible, so the cancel in
                            // showPlaceholder does not hide the view it is restoring.
                            if (!canceled) {
                                ViewUtils.setViewVisibility(placeholderView, View.GONE);
                            }
                        }
                    }));
                animator.addUpdateListener(new AnimatorCallbacks.UpdateListener(placeholderView));
                animator.setInterpolator(new LinearInterpolator());
            } else {
                // Stops a collapse that is still running, so the next start begins again from full
                // height.
                animator.cancel();
            }
            animator.start();
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showPlaceholder() {
        if (placeholderView == null) {
            return;
        }
        // Cancelling first keeps an in-flight collapse from shrinking the height again after it
        // has been restored.
        if (animator != null) {
            animator.cancel();
        }
        ViewUtils.updateLayout(placeholderView, -3, placeholderHeight);
        ViewUtils.setViewVisibility(placeholderView, View.VISIBLE);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void cancelAnimation() {
        if (animator == null) {
            return;
        }
        // Listeners are removed before cancel so that no end callback runs. The animator is then
        // dropped, and the next animated hide builds a new one.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.cancel();
        animator = null;
    }
}
