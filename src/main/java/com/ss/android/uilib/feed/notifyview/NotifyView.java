/*
 * Draws a notification bar as a filled rectangle with a TextDrawable centred in it. show(true)
 * runs an AnimatorSet that drives setAnimWidth from 0.3 to 1 and alpha from 0.8 to 1, so the
 * background grows from a centred strip to full width. While that set runs, onDraw draws the strip
 * held in bounds and clips the text to it; otherwise it fills the whole view. Width and height are
 * cached in onLayout, and each setter refreshes the text bounds and invalidates.
 */
package com.ss.android.uilib.feed.notifyview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ss.android.commonbusiness.R;
import com.ss.android.uilib.base.TextDrawable;
import com.ss.android.uilib.utils.ViewUtils;

public class NotifyView extends View {
    /**
     * Background rectangle. drawAnimating uses the value set by setAnimWidth, while drawStatic
     * resets it to the full view on every draw.
     */
    private Rect bounds = new Rect();
    private Paint bgPaint = new Paint();
    private int width;
    private int height;
    private AnimatorSet animatorSet = new AnimatorSet();
    private TextDrawable drawable;
    private String text     = "";
    /**
     * Size passed to the TextDrawable. It defaults to 14, or holds the XML size converted from
     * pixels by ViewUtils.pxToDp.
     */
    private int    textSize = 14;
    /**
     * Width of the animated background strip in pixels, equal to the view width times the current
     * scale.
     */
    private int    textWidth;
    private int    textColor;
    /**
     * A value of 1 selects a medium or bold face and 0 the default face. Other values leave the
     * drawable's typeface unchanged.
     */
    private int textStyle;
    private int    bgColor;
    private int drawableWidth;
    private int drawableHeight;
    /**
     * Length of the show(true) animation in milliseconds.
     */
    private int    duration = 200;

    private static final int DEFAULT_TEXT_COLOR = R.color.white;
    private static final int DEFAULT_BG_COLOR = R.color.C7_test;

    public NotifyView(Context context) {
        this(context, null);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes both colours stay 0, which is transparent, and textSize stays 14.
        if (attrs != null) {
            Resources res = getResources();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotifyView, defStyle, 0);
            if (typedArray.hasValue(R.styleable.NotifyView_notifyTextColor)) {
                textColor = typedArray.getColor(R.styleable.NotifyView_notifyTextColor, res.getColor(DEFAULT_TEXT_COLOR));
            } else {
                textColor = res.getColor(DEFAULT_TEXT_COLOR);
            }
            if (typedArray.hasValue(R.styleable.NotifyView_notifyViewBgColor)) {
                bgColor = typedArray.getColor(R.styleable.NotifyView_notifyViewBgColor, res.getColor(DEFAULT_BG_COLOR));
            } else {
                bgColor = res.getColor(DEFAULT_BG_COLOR);
            }
            textStyle = typedArray.getInt(R.styleable.NotifyView_notifyTextStyle, Typeface.NORMAL);
            // The default is 14dp converted to pixels, so when the attribute is absent the
            // conversion back yields about 14.
            textSize = ViewUtils.pxToDp(getContext(), (float) typedArray.getDimensionPixelSize(R.styleable.NotifyView_notifyTextSize, (int) ViewUtils.dpToPx(getContext(), 14)));
            typedArray.recycle();
        }
        initDrawable();
    }

    private void initDrawable() {
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        drawable = new TextDrawable(getContext());
        if (textStyle == 1) {
            // The sans-serif-medium family is available from Lollipop on; older versions fall back
            // to bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                drawable.setTypeface(null, Typeface.BOLD);
            }
        } else if (textStyle == 0) {
            drawable.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        drawable.setTextSize((float) textSize);
        drawable.setTextColor(textColor);
    }

    private void updateTextBounds() {
        // Centres the strip. With width 400 and textWidth 120, left is 140 and the strip runs from
        // 140 to 260.
        int left = (width - textWidth) / 2;
        bounds.set(left, 0, left + textWidth, height);
        // The drawable size is read again here so that a change of text or size moves the centring
        // offset used by both draw methods.
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for the draw and scale calculations; a setAnimWidth call before the first layout
        // sees width 0.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer save and restore undo the clip and translate applied in drawAnimating.
        canvas.save();
        // The branch depends on isRunning, so the first draw after the set ends switches to full
        // width.
        if (animatorSet != null && animatorSet.isRunning()) {
            drawAnimating(canvas);
        } else {
            drawStatic(canvas);
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    private void drawAnimating(Canvas canvas) {
        canvas.drawRect(bounds, bgPaint);
        canvas.clipRect(bounds);
        // The text is centred on the whole view, not on the strip, so the clip reveals more of it
        // as the strip widens.
        canvas.translate((width - drawableWidth) / 2, (height - drawableHeight) / 2);
        drawable.draw(canvas);
    }

    private void drawStatic(Canvas canvas) {
        canvas.save();
        bounds.set(0, 0, width, height);
        canvas.drawRect(bounds, bgPaint);
        canvas.translate((width - drawableWidth) / 2, (height - drawableHeight) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    public void show(boolean animated) {
        setVisibility(View.VISIBLE);
        if (animated == true) {
            // The property name AnimWidth makes ObjectAnimator call setAnimWidth(float) on each
            // frame.
            ObjectAnimator objectAnimatorTextWidth = ObjectAnimator.ofFloat(this, "AnimWidth", .3f, 1f);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(this, "alpha", .8f, 1f);
            animatorSet.playTogether(objectAnimatorTextWidth, objectAnimatorAlpha);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(duration);
            animatorSet.start();
        } else {
            // Without animation the bounds go straight to full width.
            setAnimWidth(1f);
            invalidate();
        }
    }

    public void setAnimWidth(float scale) {
        textWidth = (int) (width * scale);
        updateTextBounds();
        invalidate();
    }


    /**
     * Looks up a string resource. Any failure, such as an unknown id, is swallowed and the text
     * stays as it was.
     */
    public void setText(int text) {
        try {
            setText(getResources().getString(text));
        } catch (Throwable e) {
        }
    }


    public void setText(String text) {
        // A null value leaves the current text in place.
        if (text == null) {
            return;
        }
        this.text = text;
        drawable.setText(text);
        updateTextBounds();
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        drawable.setTextSize((float) textSize);
        updateTextBounds();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        drawable.setTextColor(textColor);
        updateTextBounds();
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Replaces View's behaviour: the colour goes to the paint that draws the rectangle, not to
        // a background drawable.
        this.bgColor = color;
        bgPaint.setColor(bgColor);
        updateTextBounds();
        invalidate();
    }

    /**
     * A new duration takes effect from the next show(true).
     */
    public void setDuration(int duration) {
        this.duration = duration;
        updateTextBounds();
        invalidate();
    }

    public String getText() {
        return text;
    }
}
