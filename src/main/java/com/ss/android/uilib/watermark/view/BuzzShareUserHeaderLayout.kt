/*
 * Builds a fixed horizontal row in code (avatar, bold single-line name, badge, then a
 * right-aligned tag) and fills it from a ShareHeaderData. The init block adds the four children in
 * that order, so bindData only has to set the two texts, hand the badge to ShiningBinder with the
 * data's type and load the icon through Glide with a circle crop. Callers that already hold the
 * avatar bitmap can set it on the view returned by getAvatarView instead.
 */
package com.ss.android.uilib.watermark.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.watermark.model.ShareHeaderData

/**
 * The author row of a shared image: round avatar, name with verify badge, and the tag text.
 */
class BuzzShareUserHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val avatar = SSImageView(context)
    private val name = TextView(context)
    private val badge = ShiningView(context)
    private val tag = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Padding and the avatar size are turned from dp into whole pixels once, using the display
        // density at construction time.
        val pad = dp(12f)
        setPadding(pad, pad, pad, pad)
        setBackgroundColor(Color.WHITE)
        val size = dp(36f)
        addView(avatar, LayoutParams(size, size))
        name.setTextColor(0xFF222222.toInt())
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        name.typeface = Typeface.DEFAULT_BOLD
        name.maxLines = 1
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dp(8f)
        })
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dp(4f)
        })
        tag.setTextColor(0xFF999999.toInt())
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tag.gravity = Gravity.END
        // Zero width with weight 1 gives the tag all the space left after the avatar, name and
        // badge, and END gravity puts its text at the row's right edge.
        addView(tag, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Every call updates all four children: the name and tag texts, the badge through
     * ShiningBinder, and the avatar, which Glide loads asynchronously.
     */
    fun bindData(data: ShareHeaderData) {
        name.text = data.userName
        tag.text = data.tagText
        ShiningBinder.bind(badge, data.type)
        // An empty icon clears the avatar, so no earlier image stays in the view.
        if (data.icon.isNotEmpty()) {
            Glide.with(context).load(data.icon).apply(RequestOptions.circleCropTransform()).into(avatar)
        } else {
            avatar.setImageDrawable(null)
        }
    }

    /** The avatar view, for loading the avatar bitmap directly. */
    fun getAvatarView(): SSImageView = avatar

    /**
     * Truncates to whole pixels, e.g. 36 dp at density 2.75 is 99.0 and gives 99, while 4 dp at
     * density 1.33 is 5.32 and gives 5.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
