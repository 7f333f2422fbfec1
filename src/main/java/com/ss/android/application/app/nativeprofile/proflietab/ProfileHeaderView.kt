/*
 * Implements the shared profile header interface as a RelativeLayout that inflates its own layout
 * and looks up its child views once during construction. Callers push data in through the setters:
 * the avatar, a follower count with a singular or plural label, a creator badge chosen from the
 * author type, the edit and follow controls, and a loading icon. Several interface methods are
 * left empty here. The arrow, arrow-image and recommend-stub getters return null, so callers must
 * cope with those parts being absent.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.social.ShareInfo2
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

class ProfileHeaderView constructor(context: Context?, attr: AttributeSet? = null) : RelativeLayout(context, attr), com.ss.android.application.app.nativeprofile.ProfileHeaderView {

    private var avatarView: SSImageView? = null
    private var followerCountView: SSTextView? = null
    /**
     * Has no initializer and is non-null; it gets its value from the init block at the end of the
     * class.
     */
    private var followerTextView: SSTextView
    private var followerLayout: LinearLayout? = null
    private var supportInfoIcon: ImageView? = null
    private var followBtnGroup: ViewGroup? = null
    private var followBtn: FollowButton? = null
    private var progressView: CircularProgressView? = null
    private var editButton: TextView? = null
    private var punsterView: SSImageView? = null
    private var shiningView: ShiningView? = null

    override fun resetView() {
        // do nothing
    }

    override fun setUserClickListener(userId: Long, listener: OnClickListener) {
        // do nothing
    }

    override fun setBio(bio: String?) {
        // do nothing
    }

    override fun setVerified(imgUrl: String?, verified: Boolean) {
        // do nothing
    }

    override fun setEditVisible(visible: Boolean, listener: OnClickListener) {
        ViewUtils.setVisibility(editButton, if (visible) View.VISIBLE else View.GONE)
        editButton?.setOnClickListener(listener)
    }

    override fun setFollowingClickListener(numbers: Long, listener: OnClickListener) {
        val followingNum = ArticleUtils.formatCount(numbers)
        followerCountView?.setText(followingNum)
        // Only the exact text "0" or "1" picks the singular label; any other formatted count, for
        // example "2", uses the plural one.
        if (followingNum in arrayOf("0", "1")) {
            followerTextView.setText(this.context.resources.getString(com.ss.android.R.string.profile_follower_text))
        } else {
            followerTextView.setText(this.context.resources.getString(com.ss.android.R.string.profile_followers_text))
        }
        followerLayout?.setOnClickListener(listener)
    }

    override fun setFollowersClickListener(numbers: Long, listener: OnClickListener) {
        // do nothing
    }

    /**
     * The badge depends on the user type derived from authType. A punchline creator gets the
     * punster image and the shining view is hidden; every other type is passed to ShiningBinder.
     * Both views get the same click listener.
     */
    override fun setNameClickListener(authType: String?, listener: OnClickListener?) {
        val userType = UserTypeUtils.getAuthorVerifyInfo(authType)
        if (UserTypeUtils.getUserType(userType) != UserTypeUtils.UserType.PUNCHLINE_CREATER) {
            ShiningBinder.bind(shiningView, userType)
        } else {
            ViewUtils.setVisibility(shiningView, View.GONE)
        }

        ViewUtils.setVisibility(punsterView, if (UserTypeUtils.getUserType(userType) == UserTypeUtils.UserType.PUNCHLINE_CREATER) View.VISIBLE else View.GONE)
        punsterView?.setOnClickListener(listener)
        shiningView?.setOnClickListener(listener)
    }

    override fun setStats(url: String, name: String, authType: String, listener: OnClickListener) {
        // With an empty URL no load is started, so the avatar keeps whatever image it already
        // shows.
        if (!StringUtils.isEmpty(url)) {
            GlideImageLoader.loadImage(this.context, url, avatarView, com.ss.android.media.R.drawable.ic_user_avatar_default)
        }
        avatarView?.setOnClickListener(listener)
    }

    override fun getView(): View {
        return this
    }

    /**
     * The loading flag shows or hides the support-info icon, not the progress view.
     */
    override fun setLoading(loading: Boolean) {
        ViewUtils.setVisibility(supportInfoIcon, if (loading) View.VISIBLE else View.GONE)
    }

    /**
     * Forwards the follow status, action callback and event parameters to the follow button, if
     * the layout contains one.
     */
    override fun bindFollow(status: ShareInfo2, callback: FollowButton.FollowActionListener, eventParamHelper: EventParams, listener: OnClickListener?) {
        followBtn?.bindStatus(status)
        followBtn?.setFollowActionCallBackListener(callback)
        followBtn?.setEventParamHelper(eventParamHelper)
    }

    fun getFollowBtnGroup(): ViewGroup? {
        return followBtnGroup
    }

    override fun setFollowVisibility(visibility: Boolean) {
        ViewUtils.setVisibility(followBtn, if (visibility) View.VISIBLE else View.GONE)
    }

    fun getFollowBtn(): FollowButton? {
        return followBtn
    }

    fun getFollowArrowLayout(): View? {
        return null
    }

    fun getFollowArrowView(): SSImageView? {
        return null
    }

    fun getRecommendWrapperLayoutViewStub(): ViewStub? {
        return null
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order. Moving this block above
     * the field declarations would let their "= null" initializers wipe the looked-up views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.profile_header_en, this, true)
        avatarView = findViewById(R.id.profile_avatar)
        followerCountView = findViewById(R.id.follower_num)
        followerTextView = findViewById(R.id.follower_num_text)
        followerLayout = findViewById(R.id.follower_layout)
        supportInfoIcon = findViewById(R.id.profile_support_info_icon)
        followBtnGroup = findViewById(R.id.follow_btn_group)
        followBtn = findViewById(R.id.profile_follow_btn)
        progressView = findViewById(R.id.loading_progress_view)
        editButton = findViewById(R.id.profile_edit_btn)
        punsterView = findViewById(R.id.punster_view)
        shiningView = findViewById(R.id.shining_view)

        // Links the follow button to the progress view from the same layout and sets its two
        // colour resources.
        followBtn?.setProgressView(progressView)
        followBtn?.setColors(com.ss.android.media.R.color.C2_test, com.ss.android.media.R.color.C7_test)
    }
}
