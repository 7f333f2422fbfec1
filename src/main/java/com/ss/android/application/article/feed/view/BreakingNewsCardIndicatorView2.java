/*
 * Draws count equal segments in one view. Segments before currentItem are filled fully, and the
 * current one is filled in proportion to progress. A single linear 0-to-1 animator, with this view
 * as its only listener, drives progress during auto-play, and each finished run reports
 * currentItem to the position listener. Styled attributes supply the initial configuration, which
 * setCount, setDuration and setAutoPlay can change later. Detaching or stopAutoPlay cancels a run
 * without reporting it.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ss.android.article.pagenewark.R;
import com.ss.android.utils.kit.Logger;

public class BreakingNewsCardIndicatorView2 extends View implements Animator.AnimatorListener, ValueAnimator
        .AnimatorUpdateListener {

    public static final String TAG = "BreakingNewsCardIndicatorView2";

    private int indicatorSpacing = 0;
    private int filledColor;
    private int unfilledColor;

    private Paint unfilledPaint;
    private Paint filledPaint;

    private long duration = 0;
    private int count = 0;
    private int currentItem = -1;
    private float progress;
    private boolean autoPlay = false;
    private RectF rect = new RectF();
    private ValueAnimator animator;
    private OnIndicatorPositionListener positionListener;
    /**
     * Set before the animator is cancelled on detach, so the resulting onAnimationEnd sees it and
     * skips the position callback.
     */
    private boolean detached = false;
    /**
     * Reused for every deferred restart, so only one Runnable object is ever created.
     */
    private Runnable restartRunnable;

    public BreakingNewsCardIndicatorView2(final Context context) {
        this(context, null);
    }

    public BreakingNewsCardIndicatorView2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreakingNewsCardIndicatorView2(final Context context, final AttributeSet attrs,
                                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run first, because initPaints and initAnimator read the colors and
        // duration it sets.
        readAttributes(context, attrs);
        initPaints();
        initAnimator();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // A count of 0 would cause a division by zero below, so nothing is drawn.
        if (count == 0) {
            return;
        }
        canvas.save();
        final float cornerRadius = getHeight() * 0.5f;
        // This is integer division. With width 300, count 3 and spacing 6, the width is (300 - 12)
        // / 3 = 96, so segments start at 0, 102 and 204; any remainder stays blank at the right
        // edge.
        int indicatorWidth = (getWidth() - (count - 1) * indicatorSpacing) / count;
        for (int i = 0; i < count; i++) {
            rect.left = i * indicatorWidth + i * indicatorSpacing;
            rect.top = 0;
            rect.right = rect.left + indicatorWidth;
            rect.bottom = getHeight();
            // Every segment is drawn with the unfilled paint first, and the filled paint goes on
            // top: fully for earlier segments, and up to indicatorWidth * progress for the current
            // one.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, unfilledPaint);
            if (i < currentItem) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, filledPaint);
            } else if (i == currentItem) {
                rect.right = rect.left + indicatorWidth * progress;
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, filledPaint);
            }
        }
        canvas.restore();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Without attributes, spacing, both colors, duration and count all keep their initial
        // value of 0.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BreakingNewsCardIndicatorView2);
        // Attributes are read by index within the styleable: 5 is spacing, 0 the filled color, 3
        // the unfilled color, 2 the duration in ms (default 5000) and 1 the count (default 0).
        indicatorSpacing = typedArray.getDimensionPixelSize(5, 0);
        filledColor = typedArray.getColor(0, getResources().getColor(R.color.B5_test));
        unfilledColor = typedArray.getColor(3, getResources().getColor(R.color.B4_test));
        duration = typedArray.getInteger(2, 5000);
        count = typedArray.getInteger(1, 0);
        typedArray.recycle();
    }

    private void initPaints() {
        unfilledPaint = new Paint();
        unfilledPaint.setAntiAlias(true);
        unfilledPaint.setStyle(Paint.Style.FILL);
        unfilledPaint.setColor(unfilledColor);

        filledPaint = new Paint();
        filledPaint.setAntiAlias(true);
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setColor(filledColor);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(this);
        animator.addUpdateListener(this);
    }

    public void setCount(int count) {
        // A count of 0 or 1 hides the view and turns auto-play off without changing the stored
        // count; for example, setCount(1) after setCount(4) leaves count at 4 but the view gone.
        if (!isValidCount(count)) {
            setVisibility(GONE);
            setAutoPlay(false);
            return;
        }
        setVisibility(VISIBLE);
        this.count = count;
    }

    public void setDuration(long duration) {
        // Zero stops auto-play but leaves the animator's previous duration in place; negative
        // values are ignored entirely.
        if (duration == 0) {
            this.duration = 0;
            setAutoPlay(false);
        } else if (duration > 0) {
            this.duration = duration;
            animator.setDuration(this.duration);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCurrentItem(int currentItem) {
        Logger.debug(TAG, "setCurrentItem " + currentItem);
        // Out-of-range indexes are ignored, so nothing can be selected while count is 0.
        if (currentItem < 0 || currentItem >= count) {
            return;
        }

        this.currentItem = currentItem;
        if (autoPlay) {
            progress = 0.0f;
            // An idle animator starts at once; a running one is restarted from a posted Runnable
            // instead of inside this call.
            if (!animator.isStarted()) {
                animator.start();
            } else {
                if (restartRunnable == null) {
                    restartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            animator.start();
                        }
                    };
                }
                post(restartRunnable);
            }
        } else {
            // Without auto-play, the current segment is shown complete.
            progress = 1.0f;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        detached = true;
        animator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
        detached = false;
    }

    public void stopAutoPlay() {
        if (autoPlay == true) {
            // Clearing the flag before cancel makes the onAnimationEnd triggered by the cancel
            // skip the position callback.
            autoPlay = false;
            animator.cancel();
        }
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setIndicatorPositionIncreaseCallback(OnIndicatorPositionListener positionIncreaseListener) {
        this.positionListener = positionIncreaseListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        Logger.debug(TAG, "onAnimationEnd autoPlay " + autoPlay + ", isDetachedFromWindow " + detached);
        // Reports the index that just finished, and only when a listener is set, auto-play is on
        // and the view is attached.
        if (positionListener != null && autoPlay && !detached) {
            positionListener.onPositionIncreased(currentItem);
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
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    public void cancelAnimation() {
        // Listeners are only added in initAnimator, so after this call the animator no longer
        // updates progress or reports positions, even if it is started again.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        if (animator.isStarted()) {
            animator.cancel();
        }
    }

    private boolean isValidCount(final int count) {
        if (count > 1) {
            return true;
        }
        return false;
    }

    public interface OnIndicatorPositionListener {
        void onPositionIncreased(final int position);
    }
}
