/*
 * Custom view that draws optional left, right, top and bottom drawables around one line of text,
 * measuring and placing everything by hand. onMeasure adds up the drawable sizes, fits the text
 * into the remaining width via ViewUtils and stores the content size, the widest column and the
 * tallest row; onLayout places that content block by gravity and works out the space taken by the
 * left and top drawables; onDraw translates to the block and draws each piece within its row or
 * column. readAttributes must run before initPaint, which builds the paint from the text size and
 * color it read.
 */
package com.ss.android.media.base.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ss.android.media.R;
import com.ss.android.media.file2.MediaUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class DrawableButton extends View {

    private Context context;

    private Drawable drawableLeft;
    private Drawable drawableRight;
    private Drawable drawableTop;
    private Drawable drawableBottom;
    /**
     * Gap between a drawable and the text; it is only added when the text isn't empty.
     */
    private int drawablePadding;

    private String text;
    private ColorStateList textColor;
    private int textSize = 24;
    private int minWidth;
    private int minHeight;
    private Paint paint;
    private android.graphics.Paint.FontMetricsInt fontMetrics;
    /**
     * Width of the ellipsis character in the current paint, passed to ViewUtils.ellipsizeText.
     */
    private int ellipsisWidth;

    /**
     * Set by onMeasure (layoutText, text size and content size) and onLayout (contentX, contentY),
     * then read by onDraw; contentWidth and contentHeight exclude padding.
     */
    private String layoutText;
    private int contentWidth;
    private int contentHeight;
    private int contentX;
    private int contentY;
    private int textWidth;
    private int textHeight;

    /**
     * Offsets from the content origin to the middle column and the middle row, set in onLayout:
     * the left or top drawable's size plus drawablePadding when there is text.
     */
    private int leftDrawableSpace;
    private int topDrawableSpace;
    private int maxColumnWidth;  //上边或者下边drawable的宽度或者text实际展示宽度中最大的那个值
    private int maxRowHeight;  //左边或者右边drawable的高度或者text实际展示高度中最大的那个值

    private int gravity = Gravity.CENTER;
    private boolean initialized = false;

    /**
     * True until a non-empty text attribute is read; it drops drawablePadding, gives zero text
     * height and makes onMeasure produce a square.
     */
    private boolean textEmpty = true;

    public DrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        readAttributes(attrs);
        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        if (textColor != null) {
            // Only the list's default color is applied to the paint.
            paint.setColor(textColor.getDefaultColor());
        }
        // fontMetrics and ellipsisWidth are taken once for this textSize.
        fontMetrics = paint.getFontMetricsInt();
        ellipsisWidth = MediaUtils.ceilToInt(paint.measureText(String.valueOf('\u2026')));
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableButton, 0, 0);

        // getIndexCount covers only the attributes actually set in XML or style, so unset ones
        // keep their field defaults.
        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DrawableButton_drawableLeft) {
                drawableLeft = a.getDrawable(attr);
                // Bounds sit at origin 0,0 with the intrinsic size because onDraw positions each
                // drawable by translating the canvas; the callback lets the drawable invalidate
                // this view.
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                drawableLeft.setCallback(this);
            } else if (attr == R.styleable.DrawableButton_drawableRight) {
                drawableRight = a.getDrawable(attr);
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                drawableRight.setCallback(this);
            } else if (attr == R.styleable.DrawableButton_drawableTop) {
                drawableTop = a.getDrawable(attr);
                drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
                drawableTop.setCallback(this);
            } else if (attr == R.styleable.DrawableButton_drawableBottom) {
                drawableBottom = a.getDrawable(attr);
                drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());
                drawableBottom.setCallback(this);
            } else if (attr == R.styleable.DrawableButton_text) {
                text = (String) a.getText(attr);
                textEmpty = text == null || text.length() == 0 ? true : false;
            } else if (attr == R.styleable.DrawableButton_drawablePadding) {
                drawablePadding = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DrawableButton_textColor) {
                textColor = a.getColorStateList(attr);
            } else if (attr == R.styleable.DrawableButton_txtSize) {
                // The loop visits only attributes that are set, so without txtSize textSize keeps
                // its initial value of 24.
                textSize = a.getDimensionPixelSize(attr, 24);
            } else if (attr == R.styleable.DrawableButton_minWidth) {
                minWidth = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.DrawableButton_minHeight) {
                minHeight = a.getDimensionPixelSize(attr, 0);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMax = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED gives no width limit, so the text is offered all the width it wants.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthMax = Integer.MAX_VALUE;
        }

        int contentMeasuredWidth = 0;
        // Horizontal pass: padding plus side drawables, each with drawablePadding when there is
        // text; e.g. no padding, a 40 px left drawable, drawablePadding 8 and text gives 48.
        contentMeasuredWidth = getPaddingLeft() + getPaddingRight();
        if (drawableLeft != null) {
            if (!textEmpty) {
                contentMeasuredWidth += drawablePadding;
            }
            contentMeasuredWidth += drawableLeft.getIntrinsicWidth();
        }

        if (drawableRight != null) {
            if (!textEmpty) {
                contentMeasuredWidth += drawablePadding;
            }
            contentMeasuredWidth += drawableRight.getIntrinsicWidth();
        }

        // With a 300 px limit and 48 px used, the text gets 252 px; the fitted text and its width
        // are read straight from the shared static ViewUtils.ellipsisResult.
        int textMaxWidth = widthMax - contentMeasuredWidth;
        ViewUtils.ellipsizeText(text, textMaxWidth, paint, ellipsisWidth, ViewUtils.ellipsisResult);
        layoutText = ViewUtils.ellipsisResult.text;
        textWidth = ViewUtils.ellipsisResult.width;

        // The middle column is as wide as the widest of text, top and bottom drawable; with 100 px
        // of text and a 60 px top drawable it is 100, making contentWidth 148.
        int columnWidth = textWidth;
        if (drawableTop != null) {
            columnWidth = Math.max(columnWidth, drawableTop.getIntrinsicWidth());
        }
        if (drawableBottom != null) {
            columnWidth = Math.max(columnWidth, drawableBottom.getIntrinsicWidth());
        }
        contentMeasuredWidth += columnWidth;
        maxColumnWidth = columnWidth;

        contentWidth = contentMeasuredWidth - getPaddingLeft() - getPaddingRight();

        int contentMeasuredHeight = 0;
        // The vertical pass mirrors the horizontal one: top and bottom drawables with their
        // padding, then the tallest of text and side drawables.
        contentMeasuredHeight = getPaddingTop() + getPaddingBottom();
        if (drawableTop != null) {
            if (!textEmpty) {
                contentMeasuredHeight += drawablePadding;
            }
            contentMeasuredHeight += drawableTop.getIntrinsicHeight();
        }
        if (drawableBottom != null) {
            if (!textEmpty) {
                contentMeasuredHeight += drawablePadding;
            }
            contentMeasuredHeight += drawableBottom.getIntrinsicHeight();
        }

        // Text height is descent minus ascent from the font metrics; ascent is negative, so ascent
        // -22 and descent 6 give 28.
        textHeight = textEmpty ? 0 : fontMetrics.descent - fontMetrics.ascent;
        int rowHeight = textHeight;
        if (drawableLeft != null) {
            rowHeight = Math.max(rowHeight, drawableLeft.getIntrinsicHeight());
        }
        if (drawableRight != null) {
            rowHeight = Math.max(rowHeight, drawableRight.getIntrinsicHeight());
        }
        contentMeasuredHeight += rowHeight;
        maxRowHeight = rowHeight;

        contentHeight = contentMeasuredHeight - getPaddingBottom() - getPaddingTop();

        // resolveSize applies the parent's spec: an EXACTLY size wins, AT_MOST caps the content
        // size and UNSPECIFIED keeps it; minWidth and minHeight then raise the result.
        final int measuredWidth = resolveSize(contentMeasuredWidth, widthMeasureSpec);
        final int measuredHeight = resolveSize(contentMeasuredHeight, heightMeasureSpec);

        int width = Math.max(minWidth, measuredWidth);
        int height = Math.max(minHeight, measuredHeight);
        // 没有文字时保持正方形
        if (textEmpty) {
            width = Math.max(width, height);
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;

        // LEFT and RIGHT contain the CENTER_HORIZONTAL bit, and TOP and BOTTOM the CENTER_VERTICAL
        // bit, so full masks are compared with the centre cases last; with Gravity.CENTER both
        // centre branches run.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            contentX = getPaddingLeft();
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            contentX = width - contentWidth - getPaddingRight();
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            // Centring ignores padding; e.g. a 200 px wide view with 148 px of content gives
            // contentX 26.
            contentX = (width - contentWidth) / 2;
        } else {
            contentX = getPaddingLeft();
        }

        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            contentY = getPaddingTop();
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            contentY = height - contentHeight - getPaddingBottom();
        } else if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            contentY = (height - contentHeight) / 2;
        } else {
            contentY = getPaddingTop();
        }

        // These follow the same drawablePadding rules as onMeasure, so onDraw places the text and
        // middle drawables inside the measured size.
        topDrawableSpace = 0;
        if (drawableTop != null) {
            topDrawableSpace += drawableTop.getIntrinsicHeight();
            if (!textEmpty) {
                topDrawableSpace += drawablePadding;
            }
        }

        leftDrawableSpace = 0;
        if (drawableLeft != null) {
            leftDrawableSpace += drawableLeft.getIntrinsicWidth();
            if (!textEmpty) {
                leftDrawableSpace += drawablePadding;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the background drawable's bounds at the full view size after each size change.
        final Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the view's state, such as pressed, to each stateful drawable so selectors switch
        // images.
        int[] state = getDrawableState();
        if (state == null) {
            return;
        }

        if (drawableLeft != null && drawableLeft.isStateful()) {
            drawableLeft.setState(state);
        }
        if (drawableRight != null && drawableRight.isStateful()) {
            drawableRight.setState(state);
        }
        if (drawableTop != null && drawableTop.isStateful()) {
            drawableTop.setState(state);
        }
        if (drawableBottom != null && drawableBottom.isStateful()) {
            drawableBottom.setState(state);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claiming the four drawables here lets their invalidation through the callback set in
        // readAttributes redraw this view.
        if (who == drawableLeft || who == drawableRight
                || who == drawableTop || who == drawableBottom) {
            return true;
        }

        return super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // All positions below are relative to the content block's top-left corner from onLayout.
        canvas.translate(contentX, contentY);

        if (drawableLeft != null) {
            canvas.save();
            // The left drawable is centred vertically in the middle row; with no top drawable, a
            // 24 px drawable in a 40 px row moves down 8.
            canvas.translate(0, topDrawableSpace + (maxRowHeight - drawableLeft.getIntrinsicHeight()) / 2);
            drawableLeft.draw(canvas);
            canvas.restore();
        }

        if (drawableRight != null) {
            canvas.save();
            // Right and bottom drawables align to the far edge of the content block rather than to
            // an offset.
            canvas.translate(contentWidth - drawableRight.getIntrinsicWidth(),
                    topDrawableSpace + (maxRowHeight - drawableRight.getIntrinsicHeight()) / 2);
            drawableRight.draw(canvas);
            canvas.restore();
        }

        if (drawableTop != null) {
            canvas.save();
            // Top and bottom drawables are centred horizontally in the middle column, which starts
            // at leftDrawableSpace.
            canvas.translate(leftDrawableSpace + (maxColumnWidth - drawableTop.getIntrinsicWidth()) / 2, 0);
            drawableTop.draw(canvas);
            canvas.restore();
        }

        if (drawableBottom != null) {
            canvas.save();
            canvas.translate(leftDrawableSpace + (maxColumnWidth - drawableBottom.getIntrinsicWidth()) / 2,
                    contentHeight - drawableBottom.getIntrinsicHeight());
            drawableBottom.draw(canvas);
            canvas.restore();
        }

        if (!TextUtils.isEmpty(layoutText)) {
            // drawText takes a baseline, so subtracting the negative ascent moves the text's top
            // into place; with no top drawable, a 40 px row, ascent -22 and descent 6, the
            // baseline is (40 - 28) / 2 + 22 = 28.
            canvas.drawText(layoutText,
                    leftDrawableSpace + (maxColumnWidth - textWidth) / 2,
                    topDrawableSpace + (maxRowHeight - textHeight) / 2 - fontMetrics.ascent,
                    paint);
        }
        canvas.restore();
    }

    public Drawable getDrawableLeft() {
        return drawableLeft;
    }

    public Drawable getDrawableRight() {
        return drawableRight;
    }

    public Drawable getDrawableTop() {
        return drawableTop;
    }

    public Drawable getDrawableBottom() {
        return drawableBottom;
    }

    public String getText() {
        return text;
    }

    public int getGravity() {
        return gravity;
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Only the paint changes, and the bold look shows the next time onDraw runs.
     */
    public void setTextBold(boolean isBold){
        if(paint != null){
            paint.setFakeBoldText(isBold);
        }
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }
}
