package com.ss.android.article.ugc.postedit.community

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan

/**
 * Watches a text against its length limit: while more than `threshold` characters remain the
 * listener hears onThresholdExceeded (no counter needed); closer to the limit it gets the count
 * left, negative past the limit, and the characters past the limit take `overColor`.
 */
class TextLimitWatcher(
    private val overColor: Int,
    private val threshold: Int,
    private val maxLength: Int
) : TextWatcher {

    interface TextLimitListener {
        fun onRemainingCount(count: Int)

        fun onThresholdExceeded()
    }

    private var listener: TextLimitListener? = null

    fun setListener(listener: TextLimitListener) {
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s ?: return
        text.getSpans(0, text.length, OverLimitSpan::class.java).forEach { text.removeSpan(it) }
        val remaining = maxLength - text.length
        if (remaining < 0) {
            text.setSpan(OverLimitSpan(overColor), maxLength, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (remaining > threshold) {
            listener?.onThresholdExceeded()
        } else {
            listener?.onRemainingCount(remaining)
        }
    }

    private class OverLimitSpan(color: Int) : ForegroundColorSpan(color)
}
