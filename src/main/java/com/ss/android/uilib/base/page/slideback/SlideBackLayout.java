/*
 * Moves its single content child with translationX. onInterceptTouchEvent spots a rightward drag
 * and claims the gesture, onTouchEvent follows the finger while tracking velocity, and on release
 * settle animates the content fully out or back to zero. The down point, the dragging flag, the
 * velocity tracker and the settle animator are shared across these steps. dispatchDraw paints a
 * dim over the uncovered strip beneath the children and a gradient shadow at the content's left
 * edge above them.
 */
package com.ss.android.uilib.base.page.slideback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a page's content and lets the user drag it to the right to go back. A drag past a third
 * of the width (or a quick fling) slides the page out and tells the listener; otherwise it slides
 * back in. While dragging, the part uncovered is dimmed and the content's left edge casts a shadow.
 */
public class SlideBackLayout extends FrameLayout {

    /** Told when a slide starts. */
    public interface SlideListener {
        void onSlideStart();
    }

    /** Told when the page has slid out; true means the listener handled leaving the page. */
    public interface OnSlideBackListener {
        /**
         * The default of false means the slide was not handled, so the page comes back.
         */
        default boolean onSlideBack() {
            return false;
        }
    }

    /**
     * For example, at 1080 px wide a release past 360 px slides the page out.
     */
    private static final float FINISH_RATIO = 1f / 3f;
    /**
     * This is the dim's alpha at zero offset. It fades linearly to zero as the content reaches
     * full width.
     */
    private static final int DIM_ALPHA = 0x99;

    private View contentView;
    private boolean slideEnabled = true;
    private boolean edgeOnly = true;
    private boolean shadowEnabled = true;
    private boolean dimEnabled = true;
    private SlideListener slideListener;
    private OnSlideBackListener slideBackListener;

    private final int touchSlop;
    private final int edgeSize;
    private final int shadowWidth;
    private final int minFlingVelocity;
    private final Paint dimPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public SlideBackLayout(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Eight times the platform's minimum fling speed, so only a fast flick finishes a slide
        // shorter than a third.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
        float density = context.getResources().getDisplayMetrics().density;
        // A 24 dp edge zone and a 12 dp shadow, converted to pixels.
        edgeSize = (int) (24 * density);
        shadowWidth = (int) (12 * density);
        dimPaint.setColor(0xFF000000);
        setWillNotDraw(false);
    }

    /** Puts the view in as the sliding content. */
    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Null clears the content, which also turns off all touch handling here.
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public void setEdgeOnly(boolean edgeOnly) {
        this.edgeOnly = edgeOnly;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        invalidate();
    }

    public void setDimEnabled(boolean enabled) {
        dimEnabled = enabled;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    public void setOnSlideBackListener(OnSlideBackListener listener) {
        slideBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or empty, every touch goes to the children.
        if (!slideEnabled || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts undecided.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // When edge-only, a gesture that began more than edgeSize from the left is never
                // claimed.
                if (edgeOnly && downX > edgeSize) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // The move must go right past the slop and be more than twice the vertical move.
                // With a slop of 16, dx 30 and dy 10 pass, but dx 30 and dy 20 fail (30 > 40 is
                // false).
                if (dx > touchSlop && dx > dy * 2) {
                    startDrag(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled || contentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A down that no child took is kept only inside the edge zone, or anywhere when
                // not edge-only. Returning false gives up the rest of the gesture.
                return !edgeOnly || downX <= edgeSize;
            case MotionEvent.ACTION_MOVE:
                // Moves within the slop are absorbed without moving the content.
                if (!dragging) {
                    if (ev.getX() - downX > touchSlop) {
                        startDrag(ev);
                    } else {
                        return true;
                    }
                }
                velocityTracker.addMovement(ev);
                // Because downX was rebased in startDrag, the offset continues from the current
                // translation. It never goes below zero.
                setContentOffset(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    // The tracker is released and cleared, so the next drag obtains a fresh one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    dragging = false;
                    // A cancel always slides back. On up, for example at 900 px wide, a
                    // translation of 350 exceeds 300 and slides out, as does any fling above
                    // minFlingVelocity.
                    boolean out = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (contentView.getTranslationX() > getWidth() * FINISH_RATIO || vx > minFlingVelocity);
                    settle(out);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        // A drag that catches a running settle stops it. The listeners are removed first so that
        // its end callback neither reports a slide-back nor resets the offset.
        if (settleAnimator != null) {
            settleAnimator.removeAllListeners();
            settleAnimator.cancel();
            settleAnimator = null;
        }
        dragging = true;
        // Rebases the down point so the content does not jump. For example, with the finger at 500
        // and translation 200, downX becomes 300, so a move to 520 gives 220.
        downX = ev.getX() - contentView.getTranslationX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (getParent() != null) {
            // Keeps parents such as scrolling containers from taking over the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (slideListener != null) {
            slideListener.onSlideStart();
        }
    }

    private void setContentOffset(float offset) {
        // Clamps to the width, and invalidates so the dim and the shadow follow the content.
        contentView.setTranslationX(Math.min(offset, getWidth()));
        invalidate();
    }

    private void settle(final boolean out) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        float from = contentView.getTranslationX();
        float to = out ? getWidth() : 0;
        settleAnimator = ValueAnimator.ofFloat(from, to);
        // The settle always takes 200 ms, whatever the distance.
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentOffset((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide is not handled, the content snaps straight to zero with no
                // animation.
                if (out && (slideBackListener == null || !slideBackListener.onSlideBack())) {
                    // Not handled: the page comes back.
                    setContentOffset(0);
                }
            }
        });
        settleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no content the offset is zero, so nothing extra is drawn.
        float offset = contentView != null ? contentView.getTranslationX() : 0;
        if (offset > 0 && dimEnabled) {
            // max(1, …) avoids dividing by zero before layout. For example, an offset of 450 at
            // 900 wide gives progress 0.5 and an alpha of about 76.
            float progress = offset / Math.max(1, getWidth());
            dimPaint.setAlpha((int) (DIM_ALPHA * (1 - progress)));
            // Drawn before the children, it covers the strip left of the moved content.
            canvas.drawRect(0, 0, offset, getHeight(), dimPaint);
        }
        super.dispatchDraw(canvas);
        if (offset > 0 && shadowEnabled) {
            // A transparent-to-faint-black gradient ending exactly at the content's left edge,
            // drawn after the children so it is not hidden. The shader is rebuilt each frame
            // because the offset changes.
            shadowPaint.setShader(new LinearGradient(offset - shadowWidth, 0, offset, 0,
                    0x00000000, 0x33000000, Shader.TileMode.CLAMP));
            canvas.drawRect(offset - shadowWidth, 0, offset, getHeight(), shadowPaint);
        }
    }
}
