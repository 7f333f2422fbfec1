/*
 * Draws one line of text into a canvas and reports the text's measured width and font height as
 * its intrinsic size, so it fits anywhere a Drawable is accepted. The setters for text, size,
 * colour and typeface all change one shared TextPaint and ask for a redraw. A ColorStateList
 * drives the colour, and onStateChange picks it again whenever the host's drawable state changes.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable of one line of text. Its intrinsic size is the size of the text, drawn from its
 * bounds' top left corner.
 */
public class TextDrawable extends Drawable {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText turns null into an empty string; draw and the width measure
     * therefore need no null check.
     */
    private CharSequence text = "";
    private ColorStateList textColors = ColorStateList.valueOf(0xFF000000);

    public TextDrawable(Context context) {
        this.context = context;
        paint.setTextAlign(Paint.Align.LEFT);
        // Sets a default of 15sp; this must come after context is assigned, because setTextSize
        // reads the display metrics from it.
        setTextSize(15f);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public CharSequence getText() {
        return text;
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        textColors = colors;
        // Applies the colour for the current state at once, so a new list takes effect without
        // waiting for a state change.
        paint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        // Clears any fake bold or skew left by an earlier styled setTypeface call.
        paint.setFakeBoldText(false);
        paint.setTextSkewX(0);
        invalidateSelf();
    }

    /** Like TextView.setTypeface(tf, style): styles the face lacks are faked. */
    public void setTypeface(Typeface typeface, int style) {
        if (style > 0) {
            // With a null face, the default family in the asked-for style is used.
            Typeface tf = typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);
            paint.setTypeface(tf);
            // These are the style bits asked for that the face lacks. For example, style
            // BOLD_ITALIC (3) on a face whose style is BOLD (1) gives need = 2, so only italic is
            // faked, with a -0.25 skew.
            int need = style & ~(tf != null ? tf.getStyle() : 0);
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A style of 0 or less takes the plain path, which also clears any faked bold or skew.
            setTypeface(typeface);
        }
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = textColors.getColorForState(state, textColors.getDefaultColor());
        // Returns true only when the colour really changed, which tells the host that the look
        // changed and a redraw is needed.
        if (color != paint.getColor()) {
            paint.setColor(color);
            return true;
        }
        return false;
    }

    @Override
    public boolean isStateful() {
        // Only a stateful colour list makes the host pass state changes on to onStateChange.
        return textColors.isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getBounds().left;
        // Ascent is negative, so subtracting it moves the baseline down from the top. With top 0
        // and ascent -14, the text is drawn at y = 14, so the glyphs start at the bounds' top.
        float y = getBounds().top - fm.ascent;
        canvas.drawText(text, 0, text.length(), x, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up, so an int size never cuts off the last fraction of a pixel of text.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is the ascent-to-descent span of the font, without line spacing, whatever
        // characters the text holds.
        return (int) Math.ceil(fm.descent - fm.ascent);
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
    public int getOpacity() {
        // Translucent because the space around the glyphs is transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
