/*
 * Slides a feed card's delete layout in or out beside its contents. Both views move by the delete
 * layout's width over the same duration, the contents to the right and the delete layout in from
 * the left, so they travel together. The delete layout is made visible before a show starts, and
 * its final visibility is set by the end listener.
 */
package com.ss.android.application.article.feed.action.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class SwipeDeleteAnimator {
    public static void animateSwipe(Context context, int duration, final FeedItemCard card, boolean show) {
        // Example: if the dimension resolves to 80 px, showing moves the contents from 0 to 80 and
        // the delete layout from -80 to 0, filling the gap the contents open; hiding runs both in
        // reverse.
        int dx = context.getResources().getDimensionPixelOffset(R.dimen.feed_delete_layout_width);
        ValueAnimator contentAnim;
        if (show) {
            contentAnim = ObjectAnimator.ofFloat(card.mainViews.contents,
                    "translationX", 0, dx);
        } else {
            contentAnim = ObjectAnimator.ofFloat(card.mainViews.contents,
                    "translationX", dx, 0);
        }
        ValueAnimator deleteAnim;
        if (show) {
            deleteAnim = ObjectAnimator.ofFloat(card.mainViews.deleteLayout,
                    "translationX", -dx, 0);
        } else {
            deleteAnim = ObjectAnimator.ofFloat(card.mainViews.deleteLayout,
                    "translationX", 0, -dx);
        }
        contentAnim.setDuration(duration);
        deleteAnim.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(contentAnim, deleteAnim);
        if (show) {
            // Set before start so the delete layout is seen while it slides in rather than
            // appearing only at the end.
            ViewUtils.setVisibility(card.mainViews.deleteLayout, View.VISIBLE);
        }
        animatorSet.start();
        // When hiding, visibility changes only at the end, so the delete view stays visible until
        // it has slid out. A cancelled Animator also reaches onAnimationEnd.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibility(card.mainViews.deleteLayout,
                        show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
