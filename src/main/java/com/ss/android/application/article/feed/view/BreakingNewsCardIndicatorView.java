/*
 * Draws one pill-shaped progress bar: a full-width background track, plus a fill whose width is
 * the view width times progress, both with a corner radius of half the height. It owns a linear
 * 0-to-1 ValueAnimator but never starts it or listens to it. The owning layout sets the duration,
 * registers listeners and pushes values back through setProgress. setFull and setEmpty stop any
 * running animation and snap the fill to 1 or 0.
 */
package com.ss.android.application.article.feed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.ss.android.article.pagenewark.R;

public class BreakingNewsCardIndicatorView extends View {
    public static final String TAG = "BreakingNewsCardIndicatorView";

    private Paint backgroundPaint;
    private Paint progressPaint;

    private float progress = 0;
    private RectF backgroundRect;
    private RectF progressRect;

    private Context context;

    private ValueAnimator valueAnimator;

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public BreakingNewsCardIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        backgroundPaint = new Paint();
        progressPaint = new Paint();
        backgroundRect = new RectF();
        progressRect = new RectF();

        initPaints();
        initAnimator();
    }

    private void initPaints() {
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.B5_test));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        progressPaint.setColor(ContextCompat.getColor(context, R.color.B4_test));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
    }

    private void initAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int layerID = canvas.save();

        float radius = getHeight() * 0.5f;
        backgroundRect.set(0, 0, getWidth(), getHeight());
        // The rects are reset on every draw so that size changes are picked up; for example, width
        // 200 and progress 0.25 give a fill from 0 to 50.
        progressRect.set(0, 0, 0, getHeight());
        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
        progressRect.right = getWidth() * progress;
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);

        canvas.restoreToCount(layerID);
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are ignored rather than clamped, so the previous progress stays
        // drawn.
        if (progress >= 0 && progress <= 1) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setFull() {
        if (valueAnimator.isStarted()) {
            // Listeners are removed before cancel so that the owner's end and cancel callbacks do
            // not fire for this forced change.
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
        }
        progress = 1;
        invalidate();
    }

    public void setEmpty() {
        if (valueAnimator.isStarted()) {
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
        }
        progress = 0;
        invalidate();
    }
}
