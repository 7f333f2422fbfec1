/*
 * Draws a filled triangular arrow inside the view's bounds, with its corners rounded by a
 * CornerPathEffect. The radius, fill colour and pointing direction are read from XML attributes
 * once, at construction. onDraw rebuilds the path from the current width and height on every draw.
 */
package com.ss.android.uilib.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.uilib.R;

public class MileVikTopicEntranceArrowView extends View {

    private Paint paint;
    private Path path;
    private int arrowRadius;
    private int bgColor;
    private int direction;

    public MileVikTopicEntranceArrowView(Context context) {
        this(context, null);
    }

    public MileVikTopicEntranceArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MileVikTopicEntranceArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Built from code without attributes, the fields keep their Java defaults: radius 0,
        // colour 0 (fully transparent) and direction 0.
        if (attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.MileVikTopicEntranceArrowView);
            this.arrowRadius = a.getDimensionPixelOffset(R.styleable.MileVikTopicEntranceArrowView_arrow_radius, 0);
            this.bgColor = a.getColor(R.styleable.MileVikTopicEntranceArrowView_bg, this.getResources().getColor(android.R.color.black));
            // Direction 0 points left, 1 up, 2 right and 3 down, and 1 is the XML default. Any
            // other value draws nothing.
            this.direction = a.getInt(R.styleable.MileVikTopicEntranceArrowView_direction, 1);
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(this.bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // CornerPathEffect rounds each corner of the drawn path by arrowRadius pixels.
        paint.setPathEffect(new CornerPathEffect(arrowRadius));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped only when the radius exceeds half of both sides. A radius of 12 in a
        // 20x30 view still draws, because 12 is not above 15.
        if (arrowRadius > getWidth() / 2 && arrowRadius > getHeight() / 2) {
            return;
        }
        path.reset();
        switch (direction) {
            case 0:
                path.moveTo(getWidth(), 0);
                path.lineTo(0, getHeight() / 2);
                path.lineTo(getWidth(), getHeight());
                break;
            case 1:
                path.moveTo(0, getHeight());
                path.lineTo(getWidth() / 2, 0);
                path.lineTo(getWidth(), getHeight());
                break;
            // After reset the path starts at (0,0), so cases 2 and 3 begin at the top-left corner
            // without a moveTo. Filling closes each open path back to its start, which gives a
            // triangle.
            case 2:
                path.lineTo(getWidth(), getHeight() / 2);
                path.lineTo(0, getHeight());
                break;
            case 3:
                path.lineTo(getWidth() / 2, getHeight());
                path.lineTo(getWidth(), 0);
                break;
            default:
                break;
        }
        canvas.drawPath(path, paint);
    }

}
