/*
 * Measures its children in order into lines that wrap at the available width, stopping at maxLine
 * lines, and records in visibleChildCount how many children fit. onLayout repeats the same
 * wrapping rule and places just that many children, giving the rest zero bounds, so it relies on
 * the count from the last measure. The layout-param overrides make every child carry margins,
 * which both passes cast to and add to each child's size.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, wrapping to a new line when a child does not fit. With a
 * maximum line count, children past the last line are not shown; getVisibleChildCount tells how
 * many were.
 */
public class HorizontalFlowLayout extends ViewGroup {
    private int maxLine = Integer.MAX_VALUE;
    /**
     * Written by onMeasure and read by onLayout.
     */
    private int visibleChildCount;

    public HorizontalFlowLayout(Context context) {
        super(context);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A value of 0 or less means no limit. */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine <= 0 ? Integer.MAX_VALUE : maxLine;
        requestLayout();
    }

    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means no wrapping, so everything goes on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int lines = 1;
        int usedWidth = 0;
        int height = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width, with nothing counted as used, so a
            // long child may take the whole line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wrapping needs a non-empty line, so a child wider than maxWidth sits alone on its
            // own line instead of leaving an empty one.
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                // The first child that would open a line beyond maxLine ends the pass, and later
                // children are not tried even if narrower. With maxWidth 100, widths 60, 50 and
                // 30, and maxLine 1: 60 fits, 50 would wrap, so visible is 1.
                if (lines >= maxLine) {
                    break;
                }
                lines++;
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
            visible++;
        }
        // Adds the last line's height, which the wrap branch never added.
        height += lineHeight;
        visibleChildCount = visible;
        // EXACTLY takes the given size. AT_MOST shrinks to the widest line plus padding, capped at
        // the size, and UNSPECIFIED takes the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int laidOut = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Zero bounds keep children cut off by the line limit from being drawn.
            if (laidOut >= visibleChildCount) {
                // Past the last line: kept out of sight.
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same rule as onMeasure, so at the measured width each line breaks after the
            // same child.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside the slot counted in cw.
            int cl = x + lp.leftMargin;
            int ct = y + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
            laidOut++;
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, and these overrides
     * make sure each child has them. Params that fail checkLayoutParams are converted by
     * generateLayoutParams(LayoutParams), which copies the margins when present.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
