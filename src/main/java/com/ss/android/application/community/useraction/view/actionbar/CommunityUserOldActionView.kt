/*
 * Renders a community action bar with dig, bury, comment and share buttons for an article, as a
 * LinearLayout, and turns taps into ActionType values sent to an ActionContract listener. Night
 * mode is read once from an XML attribute at construction and decides the icon and text colors
 * each time updateArticle runs. No child views are cached: every method finds them by id in the
 * inflated layout, so each call repeats the search. showArticle attaches the click handlers and
 * then fills in the counts and selection state.
 */
package com.ss.android.application.community.useraction.view.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ss.android.application.app.core.StatisticEventReporter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.community.useraction.presenter.ActionContract
import com.ss.android.application.community.useraction.presenter.ActionContract.ActionListener
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.DetailActionItemView
import kotlinx.android.extensions.LayoutContainer

class CommunityUserOldActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), ActionContract.ActionView, LayoutContainer {
    private var logCallBack: StatisticEventReporter? = null
    private var actionListener: ActionListener? = null
    /**
     * Set only from the styled attribute in init; the nightMode argument passed to showArticle
     * does not change it.
     */
    private var nightMode: Boolean = false

    override val containerView: View
        get() = this

    fun getCtx(): Context = this.context

    init {
        // Reads the attribute at index 0 of the CommunityUserOldActionView styleable, with false
        // as the default. The TypedArray is recycled right after reading, as the framework
        // requires.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommunityUserOldActionView, defStyle, 0)
        ta?.let {
            nightMode = it.getBoolean(0, false)
            ta.recycle()
        }

        // Inflation comes after the attribute read. All later findViewById calls depend on this
        // layout providing the dig, comment, share and bury ids.
        View.inflate(context, R.layout.community_feed_old_action_bar, this)
    }

    override fun getActionView(type: ActionType): View {
        return when (type) {
            ActionType.DIG_VIEW -> findViewById<DetailActionItemView>(R.id.dig)
            ActionType.COMMENT_VIEW -> findViewById<DetailActionItemView>(R.id.comment)
            ActionType.SHARE_VIEW -> findViewById<DetailActionItemView>(R.id.share)
            ActionType.BURY -> findViewById<DetailActionItemView>(R.id.bury)
            ActionType.FAVOR -> findViewById<DetailActionItemView>(R.id.comment)
        }
    }

    /**
     * Views are matched by reference against fresh lookups. There is no FAVOR case, so null or any
     * unmatched view maps to DIG_VIEW.
     */
    override fun getActionType(view: View?): ActionType {
        return when (view) {
            findViewById<View>(R.id.dig) -> ActionType.DIG_VIEW
            findViewById<View>(R.id.comment) -> ActionType.COMMENT_VIEW
            findViewById<View>(R.id.share) -> ActionType.SHARE_VIEW
            findViewById<View>(R.id.bury) -> ActionType.BURY
            else -> ActionType.DIG_VIEW
        }
    }

    fun setLogCallBack(logCallBack: StatisticEventReporter?) {
        this.logCallBack = logCallBack
    }

    /**
     * Four handlers are attached, one per id. The listener is read at tap time, so taps before
     * setActionListener are ignored, and repeated showArticle calls replace the handlers.
     */
    fun setClickListeners() {
        findViewById<DetailActionItemView>(R.id.dig).setOnClickListener { actionListener?.onAction(ActionType.DIG_VIEW) }
        findViewById<DetailActionItemView>(R.id.comment).setOnClickListener { actionListener?.onAction(ActionType.COMMENT_VIEW) }
        findViewById<DetailActionItemView>(R.id.share).setOnClickListener { actionListener?.onAction(ActionType.SHARE_VIEW) }
        findViewById<DetailActionItemView>(R.id.bury).setOnClickListener { actionListener?.onAction(ActionType.BURY) }
    }

    override fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    override fun showArticle(model: Article, nightMode: Boolean) {
        setClickListeners()
        updateArticle(model)
    }

    override fun setActionsEnabled(enable: Boolean) {
    }


    /**
     * Colors are set again on every update, so the mode from the attribute overrides any colors
     * from the layout. In both modes dig keeps c8 and bury keeps c7 as their first color. Only
     * their second color, and the comment and share colors, switch between white and c3.
     */
    override fun updateArticle(model: Article) {
        if (nightMode) {
            findViewById<DetailActionItemView>(R.id.dig).setBtnIcon(resources.getColor(R.color.c8), resources.getColor(R.color.white))
            findViewById<DetailActionItemView>(R.id.bury).setBtnIcon(resources.getColor(R.color.c7), resources.getColor(R.color.white))
            findViewById<DetailActionItemView>(R.id.comment).setBtnIcon(resources.getColor(R.color.white), resources.getColor(R.color.white))
            findViewById<DetailActionItemView>(R.id.comment).setTextColor(resources.getColor(R.color.white))
            findViewById<DetailActionItemView>(R.id.share).setBtnIcon(resources.getColor(R.color.white), resources.getColor(R.color.white))
            findViewById<DetailActionItemView>(R.id.share).setTextColor(resources.getColor(R.color.white))
        } else {
            findViewById<DetailActionItemView>(R.id.dig).setBtnIcon(resources.getColor(R.color.c8), resources.getColor(R.color.c3))
            findViewById<DetailActionItemView>(R.id.bury).setBtnIcon(resources.getColor(R.color.c7), resources.getColor(R.color.c3))
            findViewById<DetailActionItemView>(R.id.comment).setBtnIcon(resources.getColor(R.color.c3), resources.getColor(R.color.c3))
            findViewById<DetailActionItemView>(R.id.comment).setTextColor(resources.getColor(R.color.c3))
            findViewById<DetailActionItemView>(R.id.share).setBtnIcon(resources.getColor(R.color.c3), resources.getColor(R.color.c3))
            findViewById<DetailActionItemView>(R.id.share).setTextColor(resources.getColor(R.color.c3))
        }
        // Every count, zero included, goes through formatCount, so a share count of 0 shows as a
        // number rather than a label. Selection state for dig and bury comes from mUserDigg and
        // mUserBury.
        findViewById<DetailActionItemView>(R.id.dig).isSelected = model.mUserDigg
        findViewById<DetailActionItemView>(R.id.dig).text = ArticleUtils.formatCount(model.mDiggCount.toLong())
        findViewById<DetailActionItemView>(R.id.bury).text = ArticleUtils.formatCount(model.mBuryCount.toLong())
        findViewById<DetailActionItemView>(R.id.bury).isSelected = model.mUserBury
        findViewById<DetailActionItemView>(R.id.comment).text = ArticleUtils.formatCount(model.mCommentCount.toLong())
        findViewById<DetailActionItemView>(R.id.share).text = ArticleUtils.formatCount(model.mShareCount.toLong())
    }
}
