/*
 * Draws either a determinate arc or a spinning 270-degree arc with a single stroke paint. progress
 * holds -1 while spinning; onDraw then derives the arc's start angle from the time since startTime
 * and asks for the next frame itself, so the spin needs no animator. setProgress and startLoading
 * switch between the two modes.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress indicator. Until a progress is set it spins an arc; setProgress(0..100) draws
 * the part done instead.
 */
public class CircularProgressView extends View {
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * -1 means spinning; otherwise the value runs from 0 to 100.
     */
    private int progress = -1;
    private long startTime;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFE8E8E8);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Stroke width in dp. */
    public void setThickness(int thicknessDp) {
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thicknessDp,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Progress from 0 to 100; a negative value goes back to spinning. */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes -1.
        this.progress = progress < 0 ? -1 : Math.min(progress, 100);
        invalidate();
    }

    /** Spins until a progress is set. */
    public void startLoading() {
        progress = -1;
        startTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarting the clock makes the spin begin at the top after each attach.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so subtracting its width keeps it inside the
        // padding. A 48×48 view with a 4 px stroke and no padding gets a 44 px oval starting at 2
        // px.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        if (progress >= 0) {
            // The arc starts at the top (-90 degrees) and sweeps clockwise; progress 25 gives a
            // 90-degree quarter arc.
            canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
            return;
        }
        // The arc makes one turn per TURN_MILLIS. At 250 ms the start angle is 0 (three o'clock),
        // and the arc spans 270 degrees from there.
        long elapsed = (System.currentTimeMillis() - startTime) % TURN_MILLIS;
        float start = 360f * elapsed / TURN_MILLIS - 90;
        canvas.drawArc(oval, start, 270, false, paint);
        // The next frame is requested only while this view is visible, which ends the loop once it
        // is hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
