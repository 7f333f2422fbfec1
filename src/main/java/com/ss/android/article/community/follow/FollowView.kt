/*
 * A FrameLayout that inflates the follow layout, shows either a text button or a loading view, and
 * hands throttled clicks to its presenter. The presenter assigns itself and sets the style before
 * bind; bind paints the first state and installs the click listener. updateState then switches
 * among the loading, following and not-following states, and viewStyle picks the text colours for
 * the two settled ones.
 */
package com.ss.android.article.community.follow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.buzz.feed.component.follow.FollowHelper
import com.ss.android.buzz.feed.component.follow.FollowModel
import com.ss.android.uilib.ThrottledClickListener

class FollowView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FollowContract.View2 {

    private lateinit var followButton: TextView
    private lateinit var loadingView: View
    /**
     * Stays 2 until setMViewStyle is called; updateButtonColor sets colours only for 1 and 2.
     */
    private var viewStyle = 2
    /**
     * Must be assigned before the first click, or reading it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: FollowContract.FollowPresenter

    override fun setMViewStyle(style: Int) {
        viewStyle = style
    }

    override val ctx: Context
        get() = context

    init {
        inflate(context, R.layout.buzz_follow_view_layout, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        bindViews(this)
    }

    override fun setFvVisibility(visibility: Int) {
        setVisibility(visibility)
    }

    override fun setFVEnabled(enabled: Boolean) {
        // A disabled View ignores touch clicks, so this gates the listener that bind sets on this
        // frame.
        isEnabled = enabled
    }

    private fun bindViews(view: View) {
        followButton = view.findViewById(R.id.follow_btn)
        loadingView = view.findViewById(R.id.follow_loading_view)
    }

    override fun bind(model: FollowModel) {
        updateState(FollowHelper.toState(model.following))
        // The listener covers the whole frame, not just the text, and each bind replaces the one
        // set before.
        setOnClickListener(object : ThrottledClickListener(500L) {
            override fun onThrottledClick(view: View) {
                presenter.onFollowClicked()
            }
        })
    }

    override fun updateState(state: Int) {
        // Values other than 3, 4 and 5 leave the view as it is.
        when (state) {
            // loading
            3 -> {
                this.loadingView.visibility = View.VISIBLE
                this.followButton.visibility = View.INVISIBLE
            }
            // following
            4 -> {
                isSelected = true
                this.followButton.text = context.getString(com.ss.android.R.string.subscribe_following)
                updateButtonColor(true, viewStyle)
                this.loadingView.visibility = View.INVISIBLE
                this.followButton.visibility = View.VISIBLE

            }
            // not following
            5 -> {
                isSelected = false
                this.followButton.text = context.getString(com.ss.android.R.string.subscribe_follow)
                updateButtonColor(false, viewStyle)
                this.loadingView.visibility = View.INVISIBLE
                this.followButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Any other style keeps the button's existing text colour; styles 1 and 2 use the same pair,
     * C3_test when following and C7_test otherwise.
     */
    private fun updateButtonColor(isFollow: Boolean, style: Int) {
        if (style == 2) {
            this.followButton.setTextColor(if (isFollow) ContextCompat.getColor(context, com.ss.android.media.R.color.C3_test) else ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test))
        } else if (style == 1) {
            this.followButton.setTextColor(if (isFollow) ContextCompat.getColor(context, com.ss.android.media.R.color.C3_test) else ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test))
        }
    }
}
