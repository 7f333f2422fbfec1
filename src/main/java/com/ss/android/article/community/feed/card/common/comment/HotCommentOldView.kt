/*
 * A LinearLayout card that shows the first comment of an article's mGodCommentList: author name,
 * text, avatar, hot icon, dig state and count, verify badge and an optional image. Construction
 * inflates the layout, looks up the child views and attaches a CommentImageHelper to this view, so
 * bindData can be called repeatedly afterwards. bindData hides the card when the list is null or
 * empty. Otherwise it fills each child and installs click handlers that forward to the listener
 * given to setListener. The handlers read the listener only at tap time, so setListener may be
 * called before or after bindData.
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

class HotCommentOldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), CommentCardView {

    /**
     * The horizontal padding goes on the left only; initView passes 0 for the right edge.
     */
    private val paddingHorizontal = JsonUtils.dp2px(16, context).toInt()
    private val paddingVertical = JsonUtils.dp2px(12, context).toInt()

    /**
     * Dependencies
     * */
    private val mCommentHelper: CommentImageHelper by lazy { CommentImageHelper() }

    private lateinit var mAvatar: SSImageView
    private lateinit var mShiningView: ShiningView
    private lateinit var mAuthorName: SSTextView
    private lateinit var mHotContent: SSTextView
    private lateinit var imageContainer: View
    private lateinit var mDigView: DetailActionItemView
    private lateinit var mHotIcon: SSImageView

    private var listener: CommentCardListener? = null

    /**
     * The order matters: findViews needs the inflated layout, and attachTo looks up the image
     * container inside it.
     */
    init {
        initView()
        findViews()
        mCommentHelper.attachTo(this)
    }

    private fun findViews() {
        mAvatar = findViewById(R.id.ss_avatar)
        mShiningView = findViewById(R.id.hot_comment_shining_view)
        mAuthorName = findViewById(R.id.hot_comment_user)
        mHotContent = findViewById(R.id.hot_comment_content)
        imageContainer = findViewById(R.id.buzz_comment_image_container)
        mDigView = findViewById(R.id.comment_dig_img)
        mHotIcon = findViewById(R.id.hot_icon)
    }

    private fun initView() {
        inflate(context, R.layout.community_old_card_hot_comment, this)
        setPadding(paddingHorizontal, paddingVertical, 0, paddingVertical)
    }

    override fun setListener(listener: CommentCardListener?) {
        this.listener = listener
    }

    override fun bindData(cellRef: CellRef?) {
        val article = cellRef?.article ?: return
        // This only hides the card and does not return, so the list check below still decides; a
        // non-empty list makes the card visible again.
        if (!article.hasGodComments()) {
            visibility = GONE
        }
        val goodComments = article.mGodCommentList
        if (goodComments == null || goodComments.isEmpty()) {
            visibility = View.GONE
            // Clears the card's tap handler so a card bound earlier no longer forwards taps while
            // hidden.
            setOnClickListener(null)
            return
        }
        // The helper reads the same first comment and shows or hides the image slot on its own.
        mCommentHelper.bind(cellRef)

        val godComment = goodComments[0]

        visibility = View.VISIBLE
        mAuthorName.text = godComment.mUserName
        if (!TextUtils.isEmpty(godComment.mContent)) {
            mHotContent.visibility = View.VISIBLE
            mHotContent.text = godComment.mContent
        } else {
            mHotContent.visibility = View.GONE
            // The text is cleared as well, so an earlier comment's text is not left in the view.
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
            // INVISIBLE keeps the icon's space, so the name row keeps the same layout for hot and
            // non-hot comments.
            mHotIcon.visibility = View.INVISIBLE
        }

        mDigView.isSelected = godComment.mUserDigg
        val digCount = godComment.mDiggCount
        val appData = AppData.inst()
        // The count text uses the app-wide count format config held by AppData.
        mDigView.setText(NumberUtils.formatCount(context, digCount, appData.countFormatConfig))

        // The verify info is parsed once; the name view gets it only in the community version,
        // while the shining view gets it every time.
        val verifyInfo: AuthorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(godComment.mCommentAuthorVeriry)
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.applyVerifyInfo(mAuthorName, verifyInfo)
        }
        ShiningBinder.bind(mShiningView, verifyInfo)
        // The whole card is reported as the clicked view.
        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                listener?.onCardClick(this@HotCommentOldView)
            }

        })

        // The dig view is passed to onDigClick so the listener can update its selected state or
        // text.
        mDigView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                listener?.onDigClick(mDigView)
            }
        })
    }

}
