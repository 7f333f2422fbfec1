/*
 * Renders a follow button by inflating a layout with three children: a loading spinner, a follow
 * text and a followed icon. Each handled state shows exactly one of them. bind turns the model
 * into a state and wires clicks to the presenter. updateState switches among loading (3), followed
 * (4) and not followed (5). Colors, icon and text size depend on viewStyle, which resolveColor
 * maps to color resources.
 */
package com.ss.android.buzz.feed.component.follow

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.article.buzz.base.R
import com.ss.android.iconfont.IconFontImageView
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.utils.ViewUtils

class FollowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), FollowContract.View2 {
    /**
     * Must be assigned before the first click, because the click handler reads it and lateinit
     * throws when it is unset.
     */
    override lateinit var presenter: FollowContract.FollowPresenter

    /**
     * Defaults to 2. Only 1 and 2 get distinct colors; any other value takes c6 and the style-2
     * icon and text size.
     */
    private var viewStyle = 2

    fun getMViewStyle(): Int {
        return viewStyle
    }

    override fun setMViewStyle(style: Int) {
        viewStyle = style
    }

    override val ctx: Context
        get() = context

    fun getFvVisibility(): Int {
        return visibility
    }

    override fun setFvVisibility(visibility: Int) {
        setVisibility(visibility)
    }

    val isViewEnabled: Boolean
        get() = isEnabled

    override fun setFVEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /**
     * Inflates the layout directly into this FrameLayout, then sizes the view to wrap its content.
     * The child ids that updateState looks up come from this layout.
     */
    init {
        FrameLayout.inflate(context, R.layout.buzz_follow_view_layout, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each bind replaces any earlier click listener. A click passes through
     * ThrottledClickListener(500) before reaching the presenter.
     */
    override fun bind(model: FollowModel) {
        updateState(FollowHelper.toState(model.following))
        setOnClickListener(object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                presenter.onFollowClicked()
            }
        })
    }

    /**
     * State codes other than 3, 4 and 5 change nothing. Children are looked up by id on every call
     * rather than cached.
     */
    override fun updateState(state: Int) {
        when (state) {
            3 -> {
                // Style 2 always colors the spinner c3. Other styles ask resolveColor with the
                // current selection; for example, style 1 gives c3 while selected (followed) and
                // white while unselected.
                val loadingColor = if (getMViewStyle() == 2)
                    context.resources.getColor(R.color.c3)
                else
                    resolveColor(isSelected, getMViewStyle())
                // The spinner gets the color and a thickness of 5 and becomes visible. Both
                // buttons become INVISIBLE, so they still keep their layout space.
                val loadingView = findViewById<View>(R.id.follow_loading_view) as CircularProgressView
                loadingView.setColor(loadingColor)
                (findViewById<View>(R.id.follow_loading_view) as CircularProgressView)
                    .setThickness(5)
                findViewById<View>(R.id.follow_loading_view).visibility = View.VISIBLE
                findViewById<View>(R.id.follow_btn).visibility = View.INVISIBLE
                findViewById<View>(R.id.following_btn).visibility = View.INVISIBLE
            }
            4 -> {
                // Selected marks the followed state; the spinner color in state 3 later passes it
                // to resolveColor.
                isSelected = true
                // Style 1 picks the FontIcon_Followed1 icon style; every other style picks
                // FontIcon_Followed2.
                val iconStyle = if (getMViewStyle() == 1)
                    R.style.FontIcon_Followed1 else R.style.FontIcon_Followed2
                (findViewById<View>(R.id.following_btn) as IconFontImageView).setImageViewIcSrc(iconStyle)
                findViewById<View>(R.id.follow_loading_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.follow_btn).visibility = View.INVISIBLE
                findViewById<View>(R.id.following_btn).visibility = View.VISIBLE
            }
            5 -> {
                // Selection is cleared before coloring, so the text takes resolveColor's false
                // branch: white for style 1 and c6 otherwise.
                isSelected = false
                (findViewById<View>(R.id.follow_btn) as TextView).text = context.getString(R.string.subscribe_follow)
                applyTextColor(isSelected, getMViewStyle())

                // The size is a dp count, 14 for style 1 and 12 otherwise. It is converted to
                // pixels and set with COMPLEX_UNIT_PX, so it is not scaled again.
                val textSizeId = if (getMViewStyle() == 1) 14 else 12
                val textSize = ViewUtils.dpToPx(context, textSizeId)
                (findViewById<View>(R.id.follow_btn) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                findViewById<View>(R.id.follow_loading_view).visibility = View.INVISIBLE
                findViewById<View>(R.id.following_btn).visibility = View.INVISIBLE
                findViewById<View>(R.id.follow_btn).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Applies resolveColor's result to the follow text and returns that same color.
     */
    private fun applyTextColor(unFollow: Boolean, style: Int): Int {
        val color = resolveColor(unFollow, style)
        (findViewById<View>(R.id.follow_btn) as TextView).setTextColor(color)
        return color
    }

    /**
     * Starts from c6, so styles other than 1 and 2 fall back to it. A true first argument picks c3
     * in both styles; false picks c6 for style 2 and white for style 1. On API 23 and above the
     * theme-aware getColor overload is used.
     */
    private fun resolveColor(unFollow: Boolean, style: Int): Int {
        var result = context.resources.getColor(R.color.c6)
        if (style == 2) {
            result = if (unFollow) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColor(R.color.c3, context.theme)
                } else {
                    context.resources.getColor(R.color.c3)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColor(R.color.c6, context.theme)
                } else {
                    context.resources.getColor(R.color.c6)
                }
            }
        } else if (style == 1) {
            result = if (unFollow) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColor(R.color.c3, context.theme)
                } else {
                    context.resources.getColor(R.color.c3)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColor(R.color.white, context.theme)
                } else {
                    context.resources.getColor(R.color.white)
                }
            }
        }
        return result
    }
}
