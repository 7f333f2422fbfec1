/*
 * Plays a reveal animation through RevealHelper on API 16 and above, where every draw is wrapped
 * by the helper's beforeDraw and afterDraw hooks. Below that level no animation runs, and only the
 * listener callbacks are simulated.
 */
package com.ss.android.buzz.util

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View

class RevealView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val revealHelper: RevealHelper? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) com.ss.android.buzz.util.RevealHelper(this) else null

    override fun draw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            revealHelper?.beforeDraw(canvas)
            super.draw(canvas)
            revealHelper?.afterDraw(canvas)
        } else {
            super.draw(canvas)
        }
    }

    fun startRevealAnim(position: Int, startValue: Float, endValue: Float, delay: Int, listener: Animator.AnimatorListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            revealHelper?.startRevealAnim(position, startValue, endValue, delay, listener = listener)
        } else {
            // Without a helper the listener still gets start at once and end after the delay, each
            // with a null animator, so callers can still chain work on the end callback.
            listener?.onAnimationStart(null)
            postDelayed({ listener?.onAnimationEnd(null) }, delay.toLong())
        }
    }

    /**
     * Works like startRevealAnim but with an explicit duration; on older API levels the duration
     * is ignored and end fires after the delay alone.
     */
    fun startRevealAnimWithDuration(position: Int, startValue: Float, endValue: Float, delay: Int,
                                    duration: Int, listener: Animator.AnimatorListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            revealHelper?.startRevealAnim(position, startValue, endValue, delay, duration.toLong(), listener, true)
        } else {
            listener?.onAnimationStart(null)
            postDelayed({ listener?.onAnimationEnd(null) }, delay.toLong())
        }
    }


}
