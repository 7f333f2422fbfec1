/*
 * Turns touches on a round record button into tap, hold-start and hold-stop events for a
 * RecordListener, and draws the recording state. A press schedules holdRunnable after the system
 * long-press timeout. If the runnable fires, a hold has begun and recording is reported, and the
 * release then reports the stop. A release before that cancels the runnable and counts as a tap.
 * The caller sets touchableStatus; recorderStatus is set by the caller too, but the button itself
 * moves it to 1 on hold start and 2 on release.
 */
package com.ss.android.media.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The record button of the capture page. A tap reports onRecordTap; holding it reports
 * onRecordStart and, on release, onRecordStop(false). Touchable status: 0 takes touches, 1 (the
 * length cap is reached) answers a touch with onRecordStop(true), 2 ignores touches. Recorder
 * status (0 idle, 1 recording, 2 paused with clips) only changes how it is drawn.
 */
public class RecorderButton extends View {

    public interface RecordListener {
        void onRecordTap();

        void onRecordStart();

        void onRecordStop(boolean unavailable);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordListener listener;
    private int touchableStatus;
    private int recorderStatus;
    /**
     * True only between holdRunnable firing and the next up or cancel; it is what tells a release
     * after a hold from a tap.
     */
    private boolean holding;

    private final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            holding = true;
            setRecorderStatus(1);
            if (listener != null) {
                listener.onRecordStart();
            }
        }
    };

    public RecorderButton(Context context) {
        this(context, null);
    }

    public RecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setOnTouchableStatus(int status) {
        touchableStatus = status;
    }

    public void setRecorderStatus(int status) {
        recorderStatus = status;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Status 2 consumes every touch without any callback, so views behind the button receive
        // none either.
        if (touchableStatus == 2) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At the cap a press reports onRecordStop(true) at once and schedules no hold. The
                // later release then finds holding false and, with status 1, reports no tap.
                if (touchableStatus == 1) {
                    if (listener != null) {
                        listener.onRecordStop(true);
                    }
                    return true;
                }
                holding = false;
                postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback first keeps a hold from starting after the finger has
                // lifted.
                removeCallbacks(holdRunnable);
                if (holding) {
                    holding = false;
                    setRecorderStatus(2);
                    if (listener != null) {
                        listener.onRecordStop(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && touchableStatus == 0 && listener != null) {
                    listener.onRecordTap();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 72 dp in pixels, e.g. 216 px at density 3. resolveSize keeps that unless the parent's
        // spec is exact or smaller.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // recording: a large red dot; idle or paused: a smaller one
        paint.setColor(recorderStatus == 1 ? Color.RED : Color.rgb(0xC0, 0x20, 0x20));
        // The inner dot is 80% of the radius while recording and 60% otherwise. On a 216 px view
        // the radius is 108, giving 86.4 or 64.8 px.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (recorderStatus == 1 ? 0.8f : 0.6f), paint);
    }
}
