/*
 * Draws a tap-to-focus indicator: a white ring with a dot at its center, animated at the touch
 * point. A down touch asks the FocusListener whether focus is allowed. If it is, the view stores
 * the view-local point and starts the animation sequence; if not, it reports the block. The enter
 * animator grows the indicator in, and the exit animator holds it for a while. When the exit
 * animator ends, it reruns startAnimation in fade-out mode, which plays the enter animator in
 * reverse. onDraw renders whatever radius, stroke and alpha values the animators last set.
 */
package com.ss.android.mediamaker.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;

public class ManualFocusView extends View {

    private Paint ringPaint;
    private Paint fillPaint;
    /**
     * The radii and stroke width are in dp and are converted to pixels when drawn. alpha is on a
     * 0–255 scale.
     */
    private float ringRadius;
    private float focusX;
    private float focusY;

    /**
     * 进入动画
     */
    private ValueAnimator enterAnimator;

    /**
     * 退出动画
     */
    private ValueAnimator exitAnimator;

    private float alpha;
    private float circleRadius;
    private float ringStrokeWidth;

    public interface FocusListener {
        void onFocusStart(float x, float y);
        void onFocusBlocked(float x, float y);
        boolean isFocusAllowed();
    }

    public ManualFocusView(Context context) {
        this(context, null);
    }

    public ManualFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManualFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getResources().getColor(R.color.white));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);
    }


    private FocusListener focusListener;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFocus(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts focus. With no listener, the view returns false on down, so it
        // gets none of the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (focusListener != null) {
                if (focusListener.isFocusAllowed()) {
                    focusX = event.getX();
                    focusY = event.getY();

                    // View-local coordinates are used for drawing; raw screen coordinates go to the listener.
                    startAnimation(0);
                    focusListener.onFocusStart(event.getRawX(), event.getRawY());
                } else {
                    focusListener.onFocusBlocked(event.getRawX(), event.getRawY());
                }
            } else {
                return false;
            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * curStatus 0 runs the full enter-then-hold sequence. curStatus 1 runs only the reversed enter
     * animator to fade out.
     */
    private void startAnimation(int curStatus) {
        if (enterAnimator == null) {
            enterAnimator = ValueAnimator.ofFloat(0, 1);
            enterAnimator.setDuration(400);   // 0.4以内
            enterAnimator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
            enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // At fraction 0.5 the dot is 2 dp, the ring is 36.5 dp, alpha is 127.5 and the
                    // stroke is 3 dp. At 1 these become 4, 32, 255 and 1.
                    circleRadius = 4 * fraction;
                    ringRadius = 41 - 9 * fraction;
                    alpha = 255 * fraction;
                    ringStrokeWidth = 5 - circleRadius;
                    invalidate();
                }
            });
        }

        if (exitAnimator == null) {
            // Both end values are 32, so this animator keeps the ring at 32 dp. Its 400 ms delay
            // matches the enter duration, so it holds for 500 ms after entry before its end
            // listener starts the fade-out.
            exitAnimator = ValueAnimator.ofFloat(32, 32);
            exitAnimator.setDuration(500);
            exitAnimator.setStartDelay(400);
            exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ringRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            exitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startAnimation(1);
                }
            });
        }

        // Running animators are cancelled and all values are zeroed, so a new tap restarts from an
        // empty indicator.
        resetState();
        if (curStatus == 0) {   // 第一次聚焦
            enterAnimator.setDuration(400);
            enterAnimator.setFloatValues(0, 1);
            enterAnimator.start();
            exitAnimator.start();
        } else if (curStatus == 1) {
            enterAnimator.setDuration(320);   // 320 左右
            // Running 1 back to 0 over 320 ms grows the ring from 32 dp back to 41 dp while it
            // fades out, and shrinks the dot to nothing.
            enterAnimator.setFloatValues(1, 0);
            enterAnimator.start();
        }
    }

    /**
     * 重置状态
     */
    private void resetState() {
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }

        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        ringRadius = 0;
        alpha = 0;
        circleRadius = 0;
        ringStrokeWidth = 0;
        invalidate();
    }

    private void drawFocus(Canvas canvas) {
        // 绘制圆圈
        ringPaint.setAlpha((int)alpha);
        ringPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), ringStrokeWidth));
        // After resetState every value is 0, so nothing visible is drawn.
        canvas.drawCircle(focusX, focusY, ViewUtils.dpToPx(getContext(), ringRadius), ringPaint);
        // 绘制圆心
        canvas.drawCircle(focusX, focusY, ViewUtils.dpToPx(getContext(), circleRadius), fillPaint);
    }


    public void setListener(FocusListener listener) {
        this.focusListener = listener;
    }
}
