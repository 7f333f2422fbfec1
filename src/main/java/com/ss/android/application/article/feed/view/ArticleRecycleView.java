package com.ss.android.application.article.feed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed's list view: a RecyclerView that can also scroll a distance over a given time.
 */
public class ArticleRecycleView extends RecyclerView {

    public ArticleRecycleView(Context context) {
        super(context);
    }

    public ArticleRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls down by distance pixels (up when negative) over durationMs. */
    public void smoothScrollByDistance(int distance, int durationMs) {
        ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int scrolled;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollBy(0, value - scrolled);
                scrolled = value;
            }
        });
        animator.start();
    }
}
