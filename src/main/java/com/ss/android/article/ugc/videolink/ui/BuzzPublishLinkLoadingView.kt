/*
 * Draws a grey placeholder skeleton with a moving highlight, shown while link content loads. The
 * skeleton is a large block on the left and three thin bars to its right. onDraw paints the
 * skeleton, then repaints it inside a window whose x position follows percent. A gradient is
 * composited onto those pixels there. A repeating ValueAnimator drives percent, and it runs only
 * while the view is attached and visible.
 */
package com.ss.android.article.ugc.videolink.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.ss.android.utils.JsonUtils
import kotlin.math.max
import kotlin.math.min

class BuzzPublishLinkLoadingView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Sweep progress, written by the animator; onDraw clamps it to 0..1.
     */
    var percent: Float = 0.0f

    private var attached = false

    private var animator: ValueAnimator? = null

    /**
     * SRC_ATOP lets the gradient show only where skeleton pixels already exist in the layer.
     */
    private val xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    private val matrix = Matrix()

    private val smallCorner = JsonUtils.dpToPx(2, context)
    private val largeCorner = JsonUtils.dpToPx(6, context)
    private val rightInset = JsonUtils.dpToPx(12, context)
    private val rowSpacing = JsonUtils.dpToPx(18, context)
    private val blockStartX = JsonUtils.dpToPx(108, context)
    private val blockEndX = JsonUtils.dpToPx(180, context)
    private val gradientWidth = JsonUtils.dpToPx(80, context)

    /**
     * Left block: 96x64 dp at the origin.
     */
    private val topBlock = RectF(0f, 0f, JsonUtils.dpToPx(96, context), JsonUtils.dpToPx(64, context))
    /**
     * Bar template starting at 108 dp; its right edge is zero-width until onMeasure sets it.
     */
    private val bottomBlock = RectF(blockStartX, JsonUtils.dpToPx(9, context), blockStartX, JsonUtils.dpToPx(21, context))

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xfff0f0f0.toInt()
    }
    private val clipRect = RectF()
    /**
     * 80 dp horizontal highlight fading from fully transparent to opaque and back; CLAMP keeps the
     * transparent end colour beyond it.
     */
    private var shader: LinearGradient? = LinearGradient(
        0f,
        0f,
        gradientWidth,
        0f,
        intArrayOf(0xc6c6c6, 0xffc6c6c6.toInt(), 0xc6c6c6),
        floatArrayOf(0f, 0.5f, 1f),
        Shader.TileMode.CLAMP
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val h = measuredHeight
        val w = measuredWidth / 2
        // The sweep window is half the view wide and full height.
        clipRect.set(0f, 0f, w.toFloat(), h.toFloat())
        // The first two bars stretch to 12 dp short of the right edge.
        bottomBlock.right = measuredWidth - rightInset
    }


    override fun onDraw(canvas: Canvas) {
        if (visibility != VISIBLE) {
            return
        }
        paint.xfermode = null
        paint.shader = null
        drawSkeleton(canvas)
        // sweep a gradient highlight across the skeleton according to the animation progress
        clipRect.offsetTo(-clipRect.width() + max(0f, min(1f, percent)) * (clipRect.width() + width), 0f)
        // An offscreen layer bounded by the window confines the highlight to it; restoreToCount
        // merges it back.
        val id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(clipRect, paint)
        } else {
            canvas.saveLayer(clipRect, paint, Canvas.ALL_SAVE_FLAG)
        }
        drawSkeleton(canvas)
        matrix.reset()
        // Moves the gradient's start to the window's left edge, so the highlight travels with the
        // window.
        matrix.setTranslate(clipRect.left, 0f)
        shader?.setLocalMatrix(matrix)
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.xfermode = null
        canvas.restoreToCount(id)

    }

    /**
     * Draws the rows with translations; save/restore undoes them, and the shared rects are put
     * back afterwards, so repeated calls draw the same shapes.
     */
    private fun drawSkeleton(canvas: Canvas) {
        canvas.save()
        canvas.drawRoundRect(topBlock, largeCorner, largeCorner, paint)
        // Redrawing the block with its left edge moved in by the corner radius squares off the
        // right corners, leaving only the left ones rounded.
        topBlock.left += largeCorner
        canvas.drawRect(topBlock, paint)
        topBlock.left -= largeCorner

        canvas.drawRoundRect(bottomBlock, smallCorner, smallCorner, paint)
        canvas.translate(0f, rowSpacing)
        canvas.drawRoundRect(bottomBlock, smallCorner, smallCorner, paint)
        val right = bottomBlock.right
        // The third bar is shorter, ending at 180 dp.
        bottomBlock.right = blockEndX
        canvas.translate(0f, rowSpacing)
        canvas.drawRoundRect(bottomBlock, smallCorner, smallCorner, paint)
        bottomBlock.right = right
        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        if (visibility == VISIBLE) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        stopAnimation()
    }

    /**
     * Any non-visible state, or being detached, stops the animator so no frames are requested.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (attached && visibility == VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    private fun startAnimation() {
        // The guard prevents a second animator when visibility is set to VISIBLE repeatedly.
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                percent = it.animatedFraction
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation()
                } else {
                    invalidate()
                }
            }
            duration = 1000L
            // One sweep per second, restarting forever until stopAnimation cancels it.
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }
}
