/*
 * Shows the author row of a community feed card: the layout is inflated into this ConstraintLayout
 * and its child views are looked up once at construction, then bindArticle fills the name, avatar
 * and verify badges from an Article and wires the clicks. Clicks on the setting icon, follow
 * button, name and avatar are forwarded to a CommunityUserInfoCallback. The callback is read only
 * when a click happens, so setViewCallBack may be called before or after binding.
 */
package com.ss.android.article.community.feed.card.common.user

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.article.Article
import com.ss.android.application.community.CommunityConfig
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.feed.component.follow.FollowView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.TextViewUtils
import com.ss.android.uilib.utils.UserTypeUtils

class CommunityUserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflation must come before initViews, because the lookups search for children that exist
     * only once the layout has been attached to this view.
     */
    init {
        inflateLayout()
        initViews()
    }

    private fun initViews() {
        avatarView = findViewById(R.id.avatar)
        shiningView = findViewById(R.id.shining_view)
        nameView = findViewById(R.id.name)
        followView = findViewById(R.id.follow)
        settingView = findViewById(R.id.setting)
    }

    /**
     * These lateinit fields have no initializer, so the values assigned from the init block are
     * not overwritten when the later property declarations run.
     */
    private lateinit var avatarView: SSImageView
    private lateinit var shiningView: ShiningView
    private lateinit var nameView: SSTextView
    private lateinit var followView: FollowView
    private var viewCallback: CommunityUserInfoCallback? = null
    private lateinit var settingView: SSImageView

    fun setViewCallBack(callback: CommunityUserInfoCallback) {
        viewCallback = callback
    }

    private fun inflateLayout() {
        View.inflate(context, R.layout.feed_source_view_community, this)
    }

    /**
     * A null article returns early and clears nothing, so the views keep whatever the previous
     * bind showed.
     */
    fun bindArticle(article: Article?) {
        if (article == null) {
            return
        }
        // user name && avatar
        nameView.text = article.mAuthorName
        com.ss.android.application.app.glide.GlideImageLoader.loadImage(context, article.mAuthorAvatar, avatarView,
                com.ss.android.media.R.drawable.headportrait_loading)


        val verifyInfo = UserTypeUtils.parseAuthorVerifyInfo(article.authorVerify)
        // bind verify info
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.setVerifyInfo(
                    nameView as TextView, verifyInfo)
        }
        ShiningBinder.bind(shiningView, verifyInfo)
        // event
        settingView.setOnClickListener { viewCallback?.onSettingClick(settingView) }
        followView.setOnClickListener { viewCallback?.onFollowClick() }
        nameView.setOnClickListener { viewCallback?.onProfileClick() }
        avatarView.setOnClickListener { viewCallback?.onProfileClick() }
    }


    interface CommunityUserInfoCallback {
        fun onSettingClick(anchorView: View)
        fun onFollowClick()
        fun onProfileClick()
    }
}
