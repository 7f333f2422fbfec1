/*
 * Binds a comment RecyclerView to a MultiTypeAdapter and routes clicks from its row binders and
 * view holders to a presenter. The constructor registers one binder per item class, with two more
 * unless the display type is NORMAL, attaches a vertical LinearLayoutManager and builds an
 * impression tracker. setPresenter must be called before any callback that reaches the presenter,
 * because the field is lateinit. submitData keeps only items of registered classes, swaps the
 * list, dispatches a diff and scrolls to the item that sat at the given index. Copy, delete and
 * report go through a dialog menu built in showCommentMenu.
 */
package com.ss.android.application.article.comment.list.detail.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionGroup2
import com.ss.android.R
import com.ss.android.application.app.icon.IconDrawables
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentActionTracker
import com.ss.android.application.article.comment.CommentMenuAdapter
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.like.LikeListPresenter
import com.ss.android.application.article.comment.list.CommentListActions
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.CommentListImpressionTracker
import com.ss.android.application.article.comment.list.presenter.CommentListPresenter
import com.ss.android.application.article.comment.list.detail.model.CommentDetailResp
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.list.item.EmptyItem
import com.ss.android.application.article.comment.list.item.FooterEmptyItem
import com.ss.android.application.article.comment.list.item.CommentListFooterErrorItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.comment.list.item.FooterNoMoreItem
import com.ss.android.application.article.comment.list.item.LoadingStatusItem
import com.ss.android.application.article.comment.list.view.adapter.ActionRowAdapter
import com.ss.android.application.article.comment.list.view.adapter.CommentItemAdapter
import com.ss.android.application.article.comment.list.view.adapter.DetailRowAdapter
import com.ss.android.application.article.comment.list.view.adapter.ItemSelectAdapter
import com.ss.android.application.article.comment.list.view.adapter.OtherRepliesDelegate
import com.ss.android.application.article.comment.list.view.adapter.ReplyListAdapter
import com.ss.android.application.article.comment.list.view.adapter.TopRepliesDelegate
import com.ss.android.application.article.comment.list.view.adapter.ViewMoreAdapter
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.ReplyViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder
import com.ss.android.application.article.comment.list.view.widget.CommentDiffCallback
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.impression.HotfixPatch
import com.ss.android.uilib.base.page.Page
import me.drakeet.multitype.MultiTypeAdapter

/**
 * A delegate for the comment RecyclerView.
 */
class CommentListDelegate(
    lifeCycleInvoker: Page,
    private val recyclerView: RecyclerView,
    private val displayType: CommentListDisplayType,
    private val impressionManager: ImpressionGroup2<HotfixPatch>,
    private val impressionGroup: ImpressionGroup,
    private val impressionPosition: String,
    private val eventHelper: EventParams,
    private val likedListLauncher: LikeListPresenter
) : ViewMoreAdapter.ViewMoreListener, ItemSelectAdapter.ItemSelectListener,
    ActionRowAdapter.ActionRowListener, DetailRowAdapter.DetailRowListener, BaseCommentViewHolder.CommentActionListener,
    ReplyViewHolder.ReplyActionListener, ThreadViewHolder.ThreadActionListener {

    override fun getImpressionGroup(): ImpressionGroup2<HotfixPatch> {
        return impressionManager
    }

    override fun getImpressionTracker(): ImpressionGroup {
        return impressionGroup
    }

    override fun getCategoryName(): String {
        return impressionPosition
    }

    // Reference to Presenter
    private lateinit var presenter: CommentListActions

    private val adapter = MultiTypeAdapter()
    /**
     * Computes the diff that submitData dispatches to the adapter after the list is swapped.
     */
    private val emptyStateAdapter = CommentDiffCallback()
    private val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
    /**
     * Assigned at the end of init, after the adapter is set up.
     */
    private val impressionTracker: CommentListImpressionTracker

    init {
        // Each item class maps to one binder. A NORMAL list registers no binders for
        // FooterNoMoreItem or FooterEmptyItem, so submitData drops those items.
        adapter.register(CommentListMainCommentItem::class.java, ReplyListAdapter(displayType, this))
        adapter.register(CommentListCommentItem::class.java, CommentItemAdapter(displayType, this))
        adapter.register(EmptyItem::class.java, OtherRepliesDelegate(displayType))
        adapter.register(LoadingStatusItem::class.java, TopRepliesDelegate(displayType))
        adapter.register(CommentListFooterErrorItem::class.java, ViewMoreAdapter(displayType, this))
        adapter.register(FooterLoadingItem::class.java, ItemSelectAdapter(displayType, this))
        if (displayType != CommentListDisplayType.NORMAL) {
            adapter.register(FooterNoMoreItem::class.java, ActionRowAdapter(displayType, this))
            adapter.register(FooterEmptyItem::class.java, DetailRowAdapter(displayType, this))
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The tracker gets impressionManager through getImpressionGroup, the same group the view
        // holders are given.
        impressionTracker = CommentListImpressionTracker(lifeCycleInvoker, getImpressionGroup(), eventHelper)
    }

    /**
     * Must run before any click callback; reading the lateinit presenter earlier throws
     * UninitializedPropertyAccessException.
     */
    fun setPresenter(presenter: CommentListActions) {
        this.presenter = presenter
    }

    fun submitData(data: Collection<Any>, index: Int) {
        // The anchor is taken from the incoming data before filtering, and a negative or
        // out-of-range index means no scroll. With index 2 in [A, B, C, D], C is the anchor; if B
        // is dropped, C lands at 1 and the list scrolls there.
        val firstVisibleItem: Any? = if (index in 0 until data.size) data.toList()[index] else null
        val newItems = ArrayList<Any>()
        for (item in data) {
            var match = false
            for (i in 0 until adapter.typePool.size()) {
                val clazz = adapter.typePool.getClass(i)
                // isInstance also accepts subclasses of a registered class.
                if(clazz.isInstance(item)) {
                    match = true
                    break
                }
            }
            if(match) {
                newItems += item
            }
        }
        // The items are replaced first; the diff from newItems is then sent to the adapter as
        // change notifications.
        adapter.items = newItems


        val diffResult = emptyStateAdapter.calculateDiff(newItems).diffResult
        diffResult.dispatchUpdatesTo(adapter)

        if (firstVisibleItem != null) {
            // indexOf compares with equals, so the scroll happens only if an equal item survived
            // the filter.
            val newIndex = newItems.indexOf(firstVisibleItem)
            if (newIndex >= 0) {
                recyclerView.smoothScrollToPosition(newIndex)
            }
        }
    }

    override fun onCommentClick(comment: Comment) {
        presenter.onWriteCommentEntryClick("comment_cell", comment)
    }

    override fun canReply(comment: Comment): Boolean {
        return showCommentMenu(comment)
    }

    /** The holders ask this for a like: the presenter digs the comment and answers whether it did. */
    override fun canDelete(comment: Comment): Boolean {
        // The cast throws ClassCastException unless the presenter is a CommentListPresenter, and
        // the same holds for onDelete.
        return (presenter as CommentListPresenter).onDiggComment(comment)
    }

    /** The holders call this for a tap on the commenter's avatar: it opens the commenter's profile. */
    override fun onDelete(comment: Comment) {
        (presenter as CommentListPresenter).onProfileClick(comment)
    }

    override fun onReplyClick(comment: Comment) {
        presenter.onWriteCommentEntryClick("comment_cell", comment)
    }

    override fun onDeleteClick(comment: Comment) {
        val context = recyclerView.context
        // presenter.onDeleteClick runs only from the dialog's callback, not at the tap itself.
        CommentActionTracker.getInstance(context).showDeleteDialog(
            context
        ) { dialog, which -> presenter.onDeleteClick(comment) }
    }

    override fun onReportClick(comment: Comment) {
        presenter.onReportClick(comment)
    }

    override fun onReplyDelete(comment: Comment) {
        // Despite the name, this shows the liked-user list for the comment.
        likedListLauncher.show(comment)
    }

    override fun onThreadClick(thread: Comment, host: Comment) {
        presenter.onWriteCommentEntryClick("comment_cell", thread)
    }

    override fun canReplyTo(thread: Comment, host: Comment): Boolean {
        // A thread uses the same menu as a plain comment, built from the thread and not from the
        // host.
        return showCommentMenu(thread)
    }

    override fun onReplyClick(host: Comment, to: CommentDetailResp.Article) {
    }

    override fun onViewMore() {
        presenter.onLoadMore()
    }

    override fun onItemSelected(footerLoadingItem: FooterLoadingItem) {
        // Reaching the loading footer is forwarded as onScrollToBottom.
        presenter.onScrollToBottom()
    }

    override fun onItemClick() {
        // NORMAL lists report "topic_comment_detail" as the source and every other type
        // "article_bottom"; onRowClick makes the same choice.
        val source = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_comment_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(source)
    }

    override fun onRowClick() {
        val source = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_comment_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(source)
    }

    override fun getStatistics(): EventParams {
        return eventHelper
    }

    fun startImpression() {
        impressionTracker.startImpressions()
    }

    fun stopImpression() {
        impressionTracker.stopImpressions()
    }

    private fun showCommentMenu(comment: Comment): Boolean {
        // A null context shows no menu and returns false.
        val context = recyclerView.context ?: return false
        val own = comment.isOwnComment()
        // Slot 0 is always copy. Slot 1 is delete for the user's own comment and report otherwise,
        // which the click handler relies on through which.
        val menu = arrayOf<CommentMenuAdapter.MenuItem>(
            CommentMenuAdapter.MenuItem(
                IconDrawables.defaultCopyLinkIcon(context),
                R.string.action_copy
            ),
            if (own) {
                CommentMenuAdapter.MenuItem(
                    IconDrawables.defaultDeleteIcon(context),
                    R.string.action_delete
                )
            } else {
                CommentMenuAdapter.MenuItem(
                    IconDrawables.defaultReportIcon(context),
                    R.string.action_report
                )
            }
        )
        val builder = AlertDialog.Builder(context)
            .setAdapter(CommentMenuAdapter(menu)) { dialog, which ->
                if (which == 0) {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the comment text as plain text with no label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, comment.text))
                } else if (own) {
                    // Delete goes through onDeleteClick, so it still asks for confirmation, while
                    // report goes straight to the presenter.
                    onDeleteClick(comment)
                } else {
                    presenter.onReportClick(comment)
                }
            }
        builder.show()
        // Returns true once the menu is shown, so canReply and canReplyTo report true whenever a
        // context exists.
        return true
    }
}
