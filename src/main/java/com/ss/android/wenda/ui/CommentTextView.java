/*
 * Extends an ellipsizing text view so that a tap on the suffix appended after cut-short text goes
 * to a listener instead of normal touch handling. On a down event the suffix's rectangle is
 * rebuilt from the last line's width and the view's bottom edge. The hit result is kept in
 * appendClicked until the up event fires the listener. While appendClicked is set, every event is
 * consumed here and the superclass never sees it.
 */
package com.ss.android.wenda.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.ss.android.wenda.widget.EllipsizeTextView;

public class CommentTextView extends EllipsizeTextView {
    private Rect textBounds;
    private OnAppendTextClickListener appendListener;
    private boolean appendClicked;

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAppendTextClickListener(OnAppendTextClickListener listener) {
        appendListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Suffix handling applies only when the text is ellipsized, a suffix exists and a listener
        // is set; otherwise the flag is cleared so events fall through to the superclass.
        if (ellipsized && !TextUtils.isEmpty(suffix) && appendListener != null) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: {
                    final int touchX = (int) event.getX();
                    final int touchY = (int) event.getY();
                    // With no layout, paint or lines, textBounds keeps its previous value, which
                    // on the first call is an empty Rect, so contains returns false.
                    loadDefaults();
                    appendClicked = textBounds.contains(touchX, touchY);
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (appendClicked) {
                        // appendClicked is not cleared after firing, so it stays set until the
                        // next down event recomputes it.
                        appendListener.onClick(CommentTextView.this);
                    }

                    break;

                default:
            }

        } else {
            appendClicked = false;
        }

        if (appendClicked) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void loadDefaults() {
        if (textBounds == null) {
            textBounds = new Rect();
        }
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        Paint paint = layout.getPaint();
        if (paint == null) {
            return;
        }

        int lineCount = layout.getLineCount();
        if (lineCount <= 0) {
            return;
        }

        int startX = (int) layout.getLineWidth(lineCount - 1);
        paint.getTextBounds(suffix, 0, suffix.length(), textBounds);
        int width = textBounds.width();

        // The height is doubled, giving a touch target twice as tall as the suffix glyphs,
        // anchored to the bottom padding edge.
        int tHeight = textBounds.height() * 2;
        startX = startX - width;
        startX += getPaddingLeft();
        final int tWidth = width;
        int startY = getHeight() - getPaddingBottom() - tHeight;

        textBounds.set(startX, startY, startX + tWidth, startY + tHeight);
    }


    public interface OnAppendTextClickListener {
        void onClick(View clickView);
    }
}
