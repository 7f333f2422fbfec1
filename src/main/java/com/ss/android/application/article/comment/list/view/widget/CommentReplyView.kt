/*
 * Container for a reply row that can round its top corners, its bottom corners, both or neither,
 * using a 4dp radius. At construction a plain color background from the layout is copied into a
 * GradientDrawable. setCorners rebuilds that drawable's radii only when a flag changes and
 * installs it as the view's background.
 */
package com.ss.android.application.article.comment.list.view.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.ss.android.utils.JsonUtils

class CommentReplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ImpressionConstraintLayout(context, attrs, defStyleAttr) {
    private var topRounded: Boolean = false
    private var bottomRounded: Boolean = false

    private val cornerRadius: Float = JsonUtils.dpToPx(4, context)

    /**
     * Eight values, an x and a y radius for each corner, in the order
     * GradientDrawable.setCornerRadii expects: top-left, top-right, bottom-right, bottom-left.
     */
    private val cornerRadii = FloatArray(8)
    private val background: GradientDrawable = GradientDrawable()

    init {
        // Only a ColorDrawable passes its color on; any other background leaves the rounded
        // drawable without a fill color.
        if (ColorDrawable::class.java.isInstance(getBackground())) {
            background.setColor((getBackground() as ColorDrawable).getColor())
        }
    }

    fun setCorners(top: Boolean, bottom: Boolean) {
        // Unchanged flags skip rebuilding and reinstalling the background.
        if (this.topRounded == top && this.bottomRounded == bottom) {
            return
        }
        this.topRounded = top
        this.bottomRounded = bottom
        updateCorners()
    }

    private fun updateCorners() {
        // Radii 0..3 belong to the top corners, 4..7 to the bottom corners
        cornerRadii[0] = (if (topRounded) cornerRadius else 0f).also { cornerRadii[1] = it }
            .also { cornerRadii[2] = it }.also { cornerRadii[3] = it }
        cornerRadii[4] = (if (bottomRounded) cornerRadius else 0f).also { cornerRadii[5] = it }
            .also { cornerRadii[6] = it }.also { cornerRadii[7] = it }
        background.setCornerRadii(cornerRadii)
        // setBackground needs API 16; older versions go through the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background)
        } else {
            setBackgroundDrawable(background)
        }
    }
}
