/*
 * A white block holding the post text, which ShareWatermark places below the author header in the
 * shared image. The padding and text style are set once at construction, and bindData only swaps
 * the text.
 */
package com.ss.android.uilib.watermark.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.uilib.watermark.model.ShareContentData

/**
 * The text of a shared post, under the author header of the shared image.
 */
class BuzzShareContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context)

    init {
        setBackgroundColor(Color.WHITE)
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        // The top padding is 0 so the text sits right under the header; the 12dp sides and bottom
        // frame the rest.
        textView.setPadding(pad, 0, pad, pad)
        textView.setTextColor(0xFF222222.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindData(data: ShareContentData) {
        // Only the plain text is shown. A null text leaves the view empty.
        textView.text = data.text
    }
}
