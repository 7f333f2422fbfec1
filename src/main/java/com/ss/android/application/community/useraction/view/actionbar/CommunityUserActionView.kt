/*
 * Shows a row of community action buttons (dig, comment, share, favor) and an up-arrow for an
 * article, and turns taps into ActionType values sent to an ActionContract listener. The layout is
 * inflated once in init, and its children are kept in lateinit fields, so every other method
 * depends on init having run first. Taps only reach a listener set through setActionListener.
 * showArticle attaches the click handlers and fills in the counts, while updateArticle alone
 * refreshes the text and selection state.
 */
package com.ss.android.application.community.useraction.view.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.core.StatisticEventReporter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.community.useraction.presenter.ActionContract
import com.ss.android.application.community.useraction.presenter.ActionContract.ActionListener
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.AnimationImageView
import com.ss.android.uilib.base.DetailActionItemView
import kotlinx.android.extensions.LayoutContainer

class CommunityUserActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), ActionContract.ActionView, LayoutContainer {
    private var logCallBack: StatisticEventReporter? = null
    private var actionListener: ActionListener? = null
    private lateinit var digView: DetailActionItemView
    private lateinit var commentView: DetailActionItemView
    private lateinit var shareView: DetailActionItemView
    private lateinit var favorView: View
    private lateinit var arrowUpView: View

    override val containerView: View
        get() = this

    init {
        // Inflating with this view as root attaches the layout's children directly to it, so
        // bindViews must come after; the lateinit fields throw if they are read before being
        // bound.
        View.inflate(context, R.layout.feed_info_bar_community, this)
        bindViews(this)
    }

    private fun bindViews(view: View) {
        digView = view.findViewById(R.id.dig)
        commentView = view.findViewById(R.id.comment)
        shareView = view.findViewById(R.id.share)
        favorView = view.findViewById(R.id.action_favor)
        arrowUpView = view.findViewById(R.id.arrow_up)
    }

    /**
     * BURY has no view of its own here and resolves to the dig view, so both types share one view.
     */
    override fun getActionView(type: ActionType): View {
        return when (type) {
            ActionType.DIG_VIEW -> digView
            ActionType.BURY -> digView
            ActionType.SHARE_VIEW -> shareView
            ActionType.COMMENT_VIEW -> commentView
            ActionType.FAVOR -> favorView
        }
    }

    /**
     * The reverse lookup compares by reference against the cached views. Null, the arrow view or
     * any other view falls back to DIG_VIEW, so callers cannot tell an unknown view from a real
     * dig tap.
     */
    override fun getActionType(view: View?): ActionType {
        return when (view) {
            digView -> ActionType.DIG_VIEW
            shareView -> ActionType.SHARE_VIEW
            commentView -> ActionType.COMMENT_VIEW
            favorView -> ActionType.FAVOR
            else -> ActionType.DIG_VIEW
        }
    }

    fun setLogCallBack(logCallBack: StatisticEventReporter?) {
        this.logCallBack = logCallBack
    }

    /**
     * Each handler reads actionListener at tap time, so a listener set later still gets taps, and
     * taps before any listener is set are dropped. Since every showArticle call runs this, the
     * handlers are replaced, not stacked.
     */
    fun setClickListeners() {
        digView.setOnClickListener { actionListener?.onAction(ActionType.DIG_VIEW) }
        commentView.setOnClickListener { actionListener?.onAction(ActionType.COMMENT_VIEW) }
        shareView.setOnClickListener { actionListener?.onAction(ActionType.SHARE_VIEW) }
        favorView.setOnClickListener { actionListener?.onAction(ActionType.FAVOR) }
    }

    override fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    override fun showArticle(model: Article, nightMode: Boolean) {
        setClickListeners()
        updateArticle(model)
    }

    /**
     * Only the up-arrow's visibility changes, and the action buttons stay clickable either way.
     * GONE rather than INVISIBLE means the arrow takes no layout space when disabled.
     */
    override fun setActionsEnabled(enable: Boolean) {
        arrowUpView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun updateArticle(model: Article) {
        digView.text = ArticleUtils.formatCount(model.mDiggCount.toLong())
        digView.isSelected = model.mUserDigg

        commentView.text = ArticleUtils.formatCount(model.mCommentCount.toLong())
        favorView.isSelected = model.mUserRepin

        // A share count of zero shows the share label instead of a number; any other count, for
        // example 1, goes through formatCount.
        if (model.mShareCount == 0) {
            val str = resources.getString(R.string.share)
            shareView.text = str
        } else {
            shareView.text = ArticleUtils.formatCount(model.mShareCount.toLong())
        }
    }

    /**
     * The cast is needed because favorView is typed as a plain View; if the layout supplies
     * another view type, this does nothing.
     */
    fun playFavorAnimation() {
        if (favorView is AnimationImageView) {
            (favorView as AnimationImageView).playAnimation()
        }
    }

    fun getCtx(): Context = context

}
