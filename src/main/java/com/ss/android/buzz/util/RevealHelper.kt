package com.ss.android.buzz.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Path
import android.view.Gravity
import android.view.View

/**
 * Clips a view to a circle that grows from (or shrinks back to) a point set by a gravity: the
 * horizontal gravity picks the x, the vertical one the edge that the center sits offsetY from.
 */
class RevealHelper(private val view: View) {
    private val path = Path()
    private var revealing = false
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    fun beforeDraw(canvas: Canvas) {
        if (!revealing) {
            return
        }
        canvas.save()
        path.reset()
        path.addCircle(centerX, centerY, radius, Path.Direction.CW)
        canvas.clipPath(path)
    }

    fun afterDraw(canvas: Canvas) {
        if (revealing) {
            canvas.restore()
        }
    }

    /**
     * Animates the radius from startRadius to the distance of the farthest corner over duration
     * ms (the reverse when reverse is set); the view is unclipped once a reveal ends.
     */
    fun startRevealAnim(gravity: Int, startRadius: Float, offsetY: Float, delay: Int,
                        duration: Long = delay.toLong(), listener: Animator.AnimatorListener? = null,
                        reverse: Boolean = false) {
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        centerX = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> 0f
            Gravity.RIGHT -> w
            else -> w / 2
        }
        centerY = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> offsetY
            Gravity.BOTTOM -> h - offsetY
            else -> h / 2
        }
        val dx = Math.max(centerX, w - centerX)
        val dy = Math.max(centerY, h - centerY)
        val maxRadius = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        val animator = if (reverse) ValueAnimator.ofFloat(maxRadius, startRadius) else ValueAnimator.ofFloat(startRadius, maxRadius)
        animator.duration = duration
        animator.addUpdateListener {
            radius = it.animatedValue as Float
            view.invalidate()
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                revealing = reverse
                view.invalidate()
            }
        })
        listener?.let { animator.addListener(it) }
        revealing = true
        radius = if (reverse) maxRadius else startRadius
        animator.start()
    }
}
