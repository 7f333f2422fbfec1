/*
 * Coordinates a row of BreakingNewsCardIndicatorView bars as a paged progress strip.
 * setCurrentItem fills earlier bars and empties later ones. In auto-play, it also starts the
 * current bar's animator with this layout as its listener. Animator updates are copied into that
 * bar, and when the run ends the layout detaches itself and reports the finished index to its
 * page-change listener. startAutoPlay, also called on detach, switches auto-play off and cancels
 * the current run.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BreakingNewsCardIndicatorLayout extends LinearLayout implements Animator.AnimatorListener, ValueAnimator
        .AnimatorUpdateListener {
    public static final String TAG = "BreakingNewsCardIndicatorLayout";

    private ArrayList<BreakingNewsCardIndicatorView> indicators = new ArrayList<>();
    /**
     * -1 means no bar is selected; values outside 0..indicators.size()-1 leave the bars untouched.
     */
    private int currentItem = -1;
    private boolean autoPlay = true;
    private OnIndicatorPageChangeListener pageChangeListener;

    private void setEachDuration(long duration) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).getValueAnimator().setDuration(duration);
        }
    }

    private void setCallBack(OnIndicatorPageChangeListener callback) {
        pageChangeListener = callback;
    }

    private void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    /**
     * Acts only while auto-play is on: it clears the flag and cancels the current bar's animator,
     * leaving that bar at whatever progress it had reached.
     */
    public void startAutoPlay() {
        if (autoPlay == true) {
            autoPlay = false;
            if (isCurrentIndexValid()) {
                ValueAnimator valueAnimator = indicators.get(currentItem).getValueAnimator();
                cancelAnimator(valueAnimator);
            }
        }
    }

    /**
     * The index is stored before it is validated, so an out-of-range value still replaces
     * currentItem. With three bars and auto-play on, setCurrentItem(1) fills bar 0, animates bar 1
     * and empties bar 2; with auto-play off, bar 1 is filled at once.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        if (!isCurrentIndexValid()) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            if (i < currentItem) {
                indicators.get(i).setFull();
            } else if (i == currentItem) {
                if (autoPlay) {
                    ValueAnimator valueAnimator = indicators.get(this.currentItem).getValueAnimator();
                    // Listeners are added only to an idle animator, so repeated calls for the same
                    // item do not register this layout twice.
                    if (!valueAnimator.isStarted()) {
                        valueAnimator.addListener(this);
                        valueAnimator.addUpdateListener(this);
                        valueAnimator.start();
                    }
                } else {
                    indicators.get(i).setFull();
                }
            } else {
                indicators.get(i).setEmpty();
            }
        }
    }

    private void cancelAnimator(ValueAnimator valueAnimator) {
        // Listeners are removed first so that the cancellation itself sends no callbacks back to
        // this layout.
        valueAnimator.removeAllListeners();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.cancel();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public BreakingNewsCardIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Auto-play stays off afterwards, because onAttachedToWindow does not turn it back on.
        startAutoPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (!autoPlay || indicators.size() == 0) {
            return;
        }
        cancelAnimator((ValueAnimator) animation);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(currentItem);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        if (isCurrentIndexValid()) {
            indicators.get(currentItem).setProgress(progress);
        }
    }

    private boolean isCurrentIndexValid() {
        return currentItem >= 0 && currentItem < indicators.size();
    }

    public interface OnIndicatorPageChangeListener {
        void onPageSelected(final int currentIndex);
    }
}
