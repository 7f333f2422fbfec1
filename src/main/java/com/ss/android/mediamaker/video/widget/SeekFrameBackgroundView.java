package com.ss.android.mediamaker.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mask over the cover picker's frame strip: everything is dimmed except the window of the
 * chosen frame, which starts at the thumb's offset and is coverWidth wide, and is outlined.
 */
public class SeekFrameBackgroundView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int coverWidth;
    private int offset;

    public SeekFrameBackgroundView(Context context) {
        this(context, null);
    }

    public SeekFrameBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
        invalidate();
    }

    /** Where the window starts, in px from the left. */
    public void setCurrentPercent(int offset) {
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int right = Math.min(getWidth(), offset + coverWidth);
        canvas.drawRect(0, 0, offset, getHeight(), maskPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(offset, 0, right, getHeight(), framePaint);
    }
}
