/*
 * Draws the image through two matrices combined in applyMatrix(). baseMatrix fits the drawable to
 * the view and is rebuilt whenever the size, the drawable or a fit mode changes. suppMatrix holds
 * the user's zoom and pan. A pinch scales suppMatrix around the fingers, a double tap animates
 * between 1 and 2, a drag pans only while zoomed in, and a single tap goes to the click listener.
 * The scale stays between 1 and 4, and the gif view is given the same scale and offset.
 */
package com.ss.android.application.app.image;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.uilib.base.SSImageView;

/**
 * An image view the user can zoom (pinch, double tap) and pan. The image starts fitted to the
 * view (or to its width); a gif view handed in follows the same zoom.
 */
public class ImageViewTouch extends AppCompatImageView {

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    /**
     * MAX_SCALE is the upper limit of the user zoom, applied on top of the fitted size: 4 means
     * four times the fitted image.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** The gif shown over the image, zoomed along with it. */
    public SSImageView gifView;
    /** The same gif view, as some screens hand it in. */
    public SSImageView gifImageView;

    private final Matrix baseMatrix = new Matrix();
    /**
     * suppMatrix holds only uniform scaling and translation, which lets getScale() read a single
     * value from it.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private boolean fitToScreen;
    private boolean fitToWidth;
    private View.OnClickListener myOnClickListener;
    private DoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ValueAnimator zoomAnimator;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target scale is clamped first, and only the remaining factor is applied. For
                // example, at scale 3.5 a pinch factor of 1.5 gives 5.25, which is clamped to 4,
                // so the factor applied is 4 / 3.5 ≈ 1.14.
                float target = clampScale(getScale() * detector.getScaleFactor());
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(ImageViewTouch.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above the fitted size, a double tap zooms back to 1; at the fitted size it zooms
                // to 2. The 0.01 margin absorbs float rounding.
                zoomTo(getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, 300f);
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false at the fitted size leaves the drag unhandled, and no panning
                // happens.
                if (getScale() <= 1.01f) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setMyOnClickListener(View.OnClickListener listener) {
        myOnClickListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        resetBase();
    }

    public void setFitToWidth(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
        resetBase();
    }

    /**
     * Animates the zoom (1 = fitted) around the view's centre over durationMs.
     */
    public void zoomTo(float scale, float durationMs) {
        // A running animation is cancelled so that two animators never write to suppMatrix at the
        // same time.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        final float target = clampScale(scale);
        final float start = getScale();
        zoomAnimator = ValueAnimator.ofFloat(start, target);
        zoomAnimator.setDuration((long) durationMs);
        zoomAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Near 1, the matrix is reset rather than scaled, which also clears any pan and
            // returns the image to its fitted place.
            if (value <= 1.0001f) {
                suppMatrix.reset();
            } else {
                // Each frame applies only the ratio from the current scale to the animated value.
                // For example, at 1.5 and a value of 1.8, the matrix is scaled by 1.2 around the
                // centre.
                float factor = value / getScale();
                suppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
            }
            applyMatrix();
        });
        zoomAnimator.start();
    }

    /**
     * Drops the image and the zoom.
     */
    public void clear() {
        // The animator is cancelled so that a late frame cannot zoom the image again after it has
        // been cleared.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        suppMatrix.reset();
        setImageDrawable(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // Called from the superclass constructor; onSizeChanged sets the matrix later.
            return;
        }
        // A new drawable starts unzoomed and is fitted again.
        suppMatrix.reset();
        resetBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image the gestures are skipped and the default touch handling runs.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the parent is asked not to intercept, so drags pan the image instead of
        // scrolling a container.
        if (getScale() > 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every touch is consumed while there is an image, including single taps, which reach the
        // click listener only through the gesture detector.
        return true;
    }

    /**
     * getScale() reads the user zoom only, from the X scale of suppMatrix. 1 means the fitted
     * size.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float clampScale(float scale) {
        return Math.max(1f, Math.min(MAX_SCALE, scale));
    }

    private void resetBase() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        baseMatrix.reset();
        // With no drawable, a zero-sized view or an image of unknown size, the base matrix stays
        // as the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The image is scaled to the view's width and centred vertically when it is shorter
            // than the view. For example, a 540x300 image in a 1080x1920 view is scaled by 2 to
            // 600 high and moved down by (1920 − 600) / 2 = 660.
            if (fitToWidth) {
                float scale = viewWidth / src.width();
                baseMatrix.setScale(scale, scale);
                float height = src.height() * scale;
                if (height < viewHeight) {
                    baseMatrix.postTranslate(0, (viewHeight - height) / 2f);
                }
            } else if (fitToScreen || src.width() > viewWidth || src.height() > viewHeight) {
                baseMatrix.setRectToRect(src, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            } else {
                // A smaller image keeps its natural size and is centred. For example, a 200x100
                // image in a 1080x1920 view is moved by (440, 910).
                baseMatrix.setTranslate((viewWidth - src.width()) / 2f, (viewHeight - src.height()) / 2f);
            }
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user zoom after the fit, so the zoom works in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        SSImageView gif = gifView != null ? gifView : gifImageView;
        if (gif != null) {
            float scale = getScale();
            float[] values = new float[9];
            suppMatrix.getValues(values);
            gif.setScaleX(scale);
            gif.setScaleY(scale);
            // A View scales around its centre by default, while suppMatrix scales around the
            // top-left corner, so half of the extra size is added back. For example, zooming by 2
            // about the centre of a view 1000 wide gives an X translation of −500, and −500 + 1 ×
            // 500 = 0.
            gif.setTranslationX(values[Matrix.MTRANS_X] + (scale - 1) * getWidth() / 2f);
            gif.setTranslationY(values[Matrix.MTRANS_Y] + (scale - 1) * getHeight() / 2f);
        }
    }
}
