package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One bar of the sound indicator shown on a playing list video; the bars rise and fall while the
 * view is shown.
 */
public class VolumeWaveView extends View {
    private static final long PERIOD_MS = 600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long phase;

    public VolumeWaveView(Context context) {
        this(context, null);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        phase = (long) (Math.random() * PERIOD_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long t = (System.currentTimeMillis() + phase) % PERIOD_MS;
        // A triangle wave between a third and all of the height.
        float level = t < PERIOD_MS / 2 ? (float) t / (PERIOD_MS / 2) : (float) (PERIOD_MS - t) / (PERIOD_MS / 2);
        float height = getHeight() * (1f / 3 + 2f / 3 * level);
        canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
