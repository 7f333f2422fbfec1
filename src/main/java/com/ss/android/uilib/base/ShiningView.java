/*
 * Shows a round badge with a white check mark in an image view. The view builds one BadgeDrawable
 * in its constructor and sets it as its image. setBadgeColor later repaints that same drawable
 * instead of replacing it. The drawable works out the disc and the tick from its current bounds on
 * every draw, so it scales to whatever size the image view gives it.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The verified-user badge shown next to a name: a coloured disc with a check mark, its colour
 * telling the kind of verification. ShiningBinder shows or hides it from the user's verify info.
 */
public class ShiningView extends AppCompatImageView {
    /** Verified person. */
    public static final int COLOR_VERIFIED = 0xFFFFB400;
    /** Punchline creator. */
    public static final int COLOR_PUNSTER = 0xFF2A90D7;

    /**
     * setBadgeColor changes only this instance, so it has a visible effect only while this
     * drawable is still the view's image.
     */
    private final BadgeDrawable badge;

    /**
     * Chains to the three-argument constructor, so every way of building the view creates the
     * badge.
     */
    public ShiningView(Context context) {
        this(context, null);
    }

    public ShiningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShiningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // New badges start in the verified colour until setBadgeColor says otherwise.
        badge = new BadgeDrawable(context, COLOR_VERIFIED);
        setImageDrawable(badge);
    }

    public void setBadgeColor(int color) {
        badge.setColor(color);
    }

    /**
     * A round badge with a check mark, sized 14dp by default.
     */
    public static class BadgeDrawable extends Drawable {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;

        public BadgeDrawable(Context context, int color) {
            // 14dp converted to pixels for this display and truncated by the int cast; at a
            // density of 3.0 this is 42 px.
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            fill.setColor(color);
            mark.setColor(0xFFFFFFFF);
            mark.setStyle(Paint.Style.STROKE);
            mark.setStrokeCap(Paint.Cap.ROUND);
            mark.setStrokeJoin(Paint.Join.ROUND);
            // Bounds start at the intrinsic size, so the drawable has a usable size before any
            // host resizes it.
            setBounds(0, 0, size, size);
        }

        public void setColor(int color) {
            fill.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The shorter side is the diameter, so on non-square bounds the disc stays round, fits
            // inside, and is centred on the bounds' exact centre.
            float d = Math.min(b.width(), b.height());
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            canvas.drawCircle(cx, cy, d / 2f, fill);
            // The stroke scales with the badge: for d = 42 the tick is about 4.7 px wide.
            mark.setStrokeWidth(d / 9f);
            // One path is reused and rebuilt on each draw, so draw allocates nothing.
            path.reset();
            // Tick points are fractions of the diameter. For d = 42 centred at (21, 21) it runs
            // from (11.76, 21.84) down to (18.9, 28.56) and up to (31.08, 14.28).
            path.moveTo(cx - d * 0.22f, cy + d * 0.02f);
            path.lineTo(cx - d * 0.05f, cy + d * 0.18f);
            path.lineTo(cx + d * 0.24f, cy - d * 0.16f);
            canvas.drawPath(path, mark);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha goes to both paints, so the disc and the tick fade together.
            fill.setAlpha(alpha);
            mark.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the fill takes the colour filter; the white tick is drawn unfiltered.
            fill.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the disc are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
