/*
 * A LinearLayout card showing the first comment of an article's mGodCommentList, with name, text,
 * avatar, hot icon, dig state and count, verify badge and optional image. It differs from
 * HotCommentOldView in its layout and padding. It also scopes the image helper and the card tap to
 * the inner mHotCommentContainer instead of the whole view. Construction inflates, looks up
 * children and attaches the helper, in that order. After that, bindData fills the children or
 * hides the card. Taps go to whatever listener setListener last stored.
 */
package com.ss.android.article.community.feed.card.common.comment

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.community.CommunityConfig
import com.ss.android.article.pagenewark.R
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.base.DetailActionItemView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.TextViewUtils
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.app.NumberUtils

class HotCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), CommentCardView {

    /**
     * Padding is applied to the left and bottom only; top and right are 0 in initView.
     */
    private val paddingLeft = JsonUtils.dp2px(16, context).toInt()
    private val paddingBottom = JsonUtils.dp2px(18, context).toInt()

    /**
     * Dependencies
     * */
    private val mCommentHelper: CommentImageHelper by lazy { CommentImageHelper() }
    private lateinit var mAvatar: SSImageView
    private lateinit var mShiningView: ShiningView
    private lateinit var mAuthorName: SSTextView
    private lateinit var mHotContent: SSTextView
    private lateinit var imageContainer: View
    /**
     * The inner view that receives the card tap and hosts the image container for the helper.
     */
    private lateinit var mHotCommentContainer: View // 整个hot comment容器
    private lateinit var mDigView: DetailActionItemView
    private lateinit var mHotIcon: SSImageView

    private var listener: CommentCardListener? = null

    /**
     * findViews must run after inflation, and attachTo needs mHotCommentContainer, which findViews
     * assigns.
     */
    init {
        initView()
        findViews()
        mCommentHelper.attachTo(mHotCommentContainer)
    }

    private fun findViews() {
        mAvatar = findViewById(R.id.ss_avatar)
        mShiningView = findViewById(R.id.hot_comment_shining_view)
        mAuthorName = findViewById(R.id.hot_comment_user)
        mHotContent = findViewById(R.id.hot_comment_content)
        imageContainer = findViewById(R.id.buzz_comment_image_container)
        mHotCommentContainer = findViewById(R.id.hot_comment)
        mDigView = findViewById(R.id.comment_dig_img)
        mHotIcon = findViewById(R.id.hot_icon)
    }

    private fun initView() {
        inflate(context, R.layout.include_buzz_card_hot_comment, this)
        setPadding(paddingLeft, 0, 0, paddingBottom)
    }

    override fun setListener(listener: CommentCardListener?) {
        this.listener = listener
    }

    override fun bindData(cellRef: CellRef?) {
        val article = cellRef?.article ?: return
        // This hides the card without returning; a non-empty list below still sets it VISIBLE.
        if (!article.hasGodComments()) {
            visibility = GONE
        }
        val goodComments = article.mGodCommentList
        if (goodComments == null || goodComments.isEmpty()) {
            visibility = View.GONE
            // Only the inner container's handler is cleared, since that is where the card tap is
            // installed.
            mHotCommentContainer.setOnClickListener(null)
            return
        }
        // The helper binds the same first comment's image and hides the slot itself when there is
        // none.
        mCommentHelper.bind(cellRef)
        val godComment = goodComments[0]

        visibility = View.VISIBLE
        mAuthorName.text = godComment.mUserName
        if (!TextUtils.isEmpty(godComment.mContent)) {
            mHotContent.visibility = View.VISIBLE
            mHotContent.text = godComment.mContent
        } else {
            mHotContent.visibility = View.GONE
            // Clearing the text keeps an earlier comment's content from lingering.
            mHotContent.text = ""
        }
        if (!TextUtils.isEmpty(godComment.mAvatar)) {
            GlideImageLoader.load(context, godComment.mAvatar, mAvatar, com.ss.android.media.R.drawable.headportrait_loading)
        } else {
            mAvatar.setImageResource(com.ss.android.media.R.drawable.headportrait_loading)
        }

        if (godComment.isHotComment) {
            mHotIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space reserved, so the row does not
            // shift.
            mHotIcon.visibility = View.INVISIBLE
        }

        mDigView.isSelected = godComment.mUserDigg
        val digCount = godComment.mDiggCount
        val appData = AppData.inst()
        // The count is formatted with the count format config from AppData.
        mDigView.setText(NumberUtils.formatCount(context, digCount, appData.countFormatConfig))

        // The verify info is parsed once; mAuthorName gets it only in the community version, while
        // mShiningView always gets it.
        val verifyInfo: AuthorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(godComment.mCommentAuthorVeriry)
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.applyVerifyInfo(mAuthorName, verifyInfo)
        }
        ShiningBinder.bind(mShiningView, verifyInfo)
        // Taps on the inner container are reported with that container as the view, not this outer
        // layout.
        mHotCommentContainer.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                listener?.onCardClick(mHotCommentContainer)
            }

        })

        // The dig view is passed to onDigClick so the listener can act on that view.
        mDigView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                listener?.onDigClick(mDigView)
            }
        })
    }

}
