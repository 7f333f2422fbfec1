/*
 * Clips the image to a rounded rectangle. The clip path is rebuilt whenever the view's size or the
 * radius changes, and each draw with a positive radius clips the canvas to that path before the
 * superclass draws. The radius starts at 4dp, converted to pixels when the view is constructed.
 */
package com.ss.android.uilib.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ss.android.uilib.base.SSImageView;

/**
 * An image view clipped to a rounded rectangle, 4dp corners unless set otherwise.
 */
public class RoundCornerImageView extends SSImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default is converted with the screen density: at density 2.0, 4dp gives 8px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    /** Corner radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        // Rebuilding here lets the next draw use the new corners. Before layout, the width and
        // height are 0, so onSizeChanged rebuilds the path later.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        clipPath.reset();
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping, and the plain image is drawn.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to the saved count limits the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
