/*
 * Paints a text glyph with the given typeface, sizing it at each draw from its current bounds
 * rather than from its intrinsic size. Alpha and colour filters go straight to the one shared
 * paint. A tint list, when set, picks the paint colour for the drawable state through updateColor,
 * with the constructor colour as fallback.
 */
package com.ss.android.iconfont;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws one glyph of the icon font, centred in its bounds, in one colour (a tint replaces it).
 */
public class IconFontDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String glyph;
    private final int width;
    private final int height;
    private final int color;
    private ColorStateList tint;

    public IconFontDrawable(String glyph, Typeface typeface, int color, int width, int height) {
        this.glyph = glyph == null ? "" : glyph;
        this.color = color;
        this.width = width;
        this.height = height;
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || glyph.isEmpty()) {
            return;
        }
        // The size follows the smaller side so the glyph fits both ways; e.g. bounds 48x32 give a
        // text size of 32.
        paint.setTextSize(Math.min(bounds.width(), bounds.height()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean lowers the baseline
        // until the glyph's middle sits on the centre; e.g. ascent -30 and descent 8 put the
        // baseline 11 below centre.
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(glyph, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        updateColor(getState());
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateColor(state);
    }

    /**
     * Returns true only when the colour really changed, which is how onStateChange reports that a
     * redraw is needed; a null tint restores the constructor colour.
     */
    private boolean updateColor(int[] state) {
        int newColor = tint != null ? tint.getColorForState(state, color) : color;
        if (newColor != paint.getColor()) {
            paint.setColor(newColor);
            return true;
        }
        return false;
    }

    @Override
    public int getOpacity() {
        // Only the glyph's pixels are painted, so the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
