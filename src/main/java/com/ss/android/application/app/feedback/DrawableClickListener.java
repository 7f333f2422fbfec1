/*
 * Reports taps on the right-hand compound drawable of an SSEditText to the subclass's
 * onDrawableClick.
 */
package com.ss.android.application.app.feedback;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.uilib.base.SSEditText;

/**
 * 为EditText右侧带着图片
 * <p>
 * 使用方法：<br/>
 * editText.setOnTouchListener(new DrawableClickListener(editText) {...});
 */
public abstract class DrawableClickListener implements View.OnTouchListener {
    Drawable drawable;
    private int touchSlop = 20;

    /**
     * getCompoundDrawables orders left, top, right, bottom, so index 2 is the right drawable;
     * without one, drawable stays null and no tap is reported.
     */
    public DrawableClickListener(SSEditText editText) {
        Drawable[] drawables = editText.getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            drawable = drawables[2];
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
            int tapX = (int) event.getX();
            int tapY = (int) event.getY();
            Rect bounds = drawable.getBounds();
            int actualXWidth = bounds.right;
            // Hit box example: view width 500, bounds.right 40, slop 20 and paddings of 10 give x
            // from 430 to 510 and y from -10 to the height plus 10.
            int left = v.getWidth() - actualXWidth - touchSlop - v.getPaddingLeft();
            int right = v.getWidth() - v.getPaddingRight() + touchSlop;
            int top = v.getPaddingTop() - touchSlop;
            int bottom = v.getHeight() - v.getPaddingBottom() + touchSlop;
            if (tapX >= left && tapX <= right && tapY >= top && tapY <= bottom) {
                return onDrawableClick(event);
            }
        }
        // Returning false leaves the touch to the view's own handling.
        return false;
    }

    public abstract boolean onDrawableClick(MotionEvent event);
}
