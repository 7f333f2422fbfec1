/*
 * Shows the author row of a community detail post, with avatar, name, verification styling and a
 * follow control, all found in a layout inflated into this ConstraintLayout at construction. It is
 * the passive view for BuzzPersonInfoContract: the presenter pushes visibility, enabled state and
 * a CommunityFeedItem into it, and bindData fills the widgets and wires clicks back to
 * presenter.openPost. The follow child is handed out as a FollowContract.View2 so that a separate
 * follow presenter can drive it.
 */
package com.ss.android.article.community.detail.personinfo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.feed.data.model.CommunityFeedItem
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.media.R as MediaR
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.TextViewUtils
import com.ss.android.uilib.utils.UserTypeUtils
import kotlinx.android.extensions.LayoutContainer

class BuzzDetailContentUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), BuzzPersonInfoContract.PersonInfoView, LayoutContainer {
    /**
     * BuzzPersonInfoPresenter's init assigns this. Click listeners are set only in bindData, which
     * that presenter calls, so the presenter is in place before any click reaches it.
     */
    override lateinit var presenter: BuzzPersonInfoContract.Presenter

    init {
        inflateLayout(context)
    }

    override val ctx: Context get() = context

    fun getVVisibility(): Int {
        return getVisibility()
    }

    override fun setVVisibility(visibility: Int) {
        setVisibility(visibility)
    }

    override fun setVEnabled(enable: Boolean) {
        this.isEnabled = enable
    }

    /**
     * View lookups for LayoutContainer use this view itself as the root.
     */
    override val containerView: View
        get() = this@BuzzDetailContentUserView

    private val follow: View by lazy { findViewById<View>(R.id.follow) }
    /**
     * The view with id follow in the inflated layout must implement FollowContract.View2, or this
     * cast throws ClassCastException.
     */
    override fun getFollowView(): FollowContract.View2 = follow as FollowContract.View2
    private val avatar: SSImageView by lazy { findViewById<SSImageView>(R.id.avatar) }
    private val name: TextView by lazy { findViewById<TextView>(R.id.name) }
    private val shiningView: ShiningView by lazy { findViewById<ShiningView>(R.id.shining_view) }

    private fun inflateLayout(context: Context) {
        View.inflate(context, R.layout.buzz_detail_content_user, this)
    }

    /**
     * User fields may be null, and then null is passed to the image load and the name text.
     * Verification styling of the name is applied only in the community version, while the shining
     * view is bound in every case.
     */
    override fun bindData(data: CommunityFeedItem) {
        GlideImageLoader.loadImage(context, data.user?.avatar, avatar, MediaR.drawable.headportrait_loading)
        name.text = data.user?.name
        val verify = UserTypeUtils.parseAuthorInfo(data.user?.authorInfoStr)
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.applyVerifyStyle(name, verify)
        }
        ShiningBinder.bind(shiningView, verify)

        bindClickListeners()
    }

    /**
     * This runs on each bind, and setOnClickListener replaces the earlier listener, so repeated
     * binds do not stack listeners. Avatar and name both route to presenter.openPost through
     * throttled listeners built with the same 1000 argument.
     */
    fun bindClickListeners() {
        avatar.setOnClickListener(object : ThrottledClickListener(1000) {
            override fun onThrottledClick(view: View) {
                presenter.openPost()
            }
        })

        name.setOnClickListener(object : ThrottledClickListener(1000) {
            override fun onThrottledClick(view: View) {
                presenter.openPost()
            }
        })
    }
}
