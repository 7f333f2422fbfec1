/*
 * Binds a list of comment items to a RecyclerView through a MultiTypeAdapter and turns clicks from
 * the registered delegates into calls on a presenter. Data enters through submitData, which drops
 * item types with no registered delegate, applies a diff to the adapter and may scroll to a chosen
 * item. Clicks come back through the listener interfaces, are forwarded to the presenter and
 * sometimes also send a click event. setPresenter must run before any callback fires. The
 * comment-area impression is paused until the list holds a comment item, and getImpressionDuration
 * reads and clears its time.
 */
package com.ss.android.application.article.comment.list.list.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionGroup2
import com.bytedance.article.common.impression.ImpressionHelper
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.R
import com.ss.android.application.app.icon.IconDrawables
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.ArticleCommentCellClickEvent
import com.ss.android.application.article.comment.CommentActionTracker
import com.ss.android.application.article.comment.CommentMenuAdapter
import com.ss.android.application.article.comment.CommentMenuAdapter.MenuItem
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.CommentListActions
import com.ss.android.application.article.comment.list.CommentListImpressionTracker
import com.ss.android.application.article.comment.list.presenter.CommentListPresenter
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper.CommentDetailHost
import com.ss.android.application.article.comment.list.item.CommentItemBase
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.item.EmptyStatusItem
import com.ss.android.application.article.comment.list.item.FooterEmptyItem
import com.ss.android.application.article.comment.list.item.CommentListFooterErrorItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.comment.list.item.FooterNoMoreItem
import com.ss.android.application.article.comment.list.item.LoadingItem
import com.ss.android.application.article.comment.list.view.adapter.ActionRowAdapter
import com.ss.android.application.article.comment.list.view.adapter.ActionRowAdapter.ActionRowListener
import com.ss.android.application.article.comment.list.view.adapter.CommentHeaderDelegate
import com.ss.android.application.article.comment.list.view.adapter.CommentItemAdapter
import com.ss.android.application.article.comment.list.view.adapter.DetailRowAdapter
import com.ss.android.application.article.comment.list.view.adapter.DetailRowAdapter.DetailRowListener
import com.ss.android.application.article.comment.list.view.adapter.HotCommentsDelegate
import com.ss.android.application.article.comment.list.view.adapter.ItemSelectAdapter
import com.ss.android.application.article.comment.list.view.adapter.ItemSelectAdapter.ItemSelectListener
import com.ss.android.application.article.comment.list.view.adapter.SubCommentAdapter
import com.ss.android.application.article.comment.list.view.adapter.ViewMoreAdapter
import com.ss.android.application.article.comment.list.view.adapter.ViewMoreAdapter.ViewMoreListener
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder.CommentActionListener
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder.ThreadActionListener
import com.ss.android.application.article.comment.list.view.widget.CommentDiffCallback
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.impression.HotfixPatch
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.base.page.Page
import com.ss.android.uilib.utils.ViewUtils
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The constructor values are kept as they are and handed back through the getters and
 * getStatistics. The controller registers itself as the listener for every delegate in init.
 */
class CommentListController(
    lifeCycleInvoker: Page,
    private val commentAreaView: ImpressionView,
    private val recyclerView: RecyclerView,
    private val displayType: CommentListDisplayType,
    private val impressionManager: ImpressionGroup2<HotfixPatch>,
    private val impressionGroup: ImpressionGroup,
    private val impressionPosition: String,
    private val eventHelper: EventParams
) : ViewMoreListener, ItemSelectListener, ActionRowListener, DetailRowListener,
    CommentActionListener, ThreadActionListener {

    /**
     * This is lateinit, so any callback that reaches the presenter before setPresenter is called
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CommentListActions
    /**
     * This is built on first use by getDetailController and then reused. Later calls with a
     * different fragment still get the helper made for the first one.
     */
    private var detailController: CommentDetailHelper? = null

    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    private val widget = CommentDiffCallback()
    private val commentAreaImpression = ImpressionHelper.Builder().setEnabled(true).build()
    private val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL,
        false)
    /**
     * This is 20dp converted to pixels once. It is truncated to an Int when it is applied as the
     * bottom inset.
     */
    private val bottomOffset: Float = ViewUtils.dpToPx(recyclerView.context, 20)
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The position is negative (NO_POSITION) when the view is not bound to an adapter
            // item, for example while it is being removed. Such views get no offset.
            val pos = parent.getChildAdapterPosition(view)
            if (pos < 0) return

            val item = adapter.items[pos]
            // Only a comment or reply that is the last adapter item gets the bottom inset. A
            // footer item at the end leaves the list with no extra space.
            if (item is CommentListCommentItem || item is CommentListReplyItem) {
                if (pos == adapter.itemCount - 1) {
                    outRect.bottom = bottomOffset.toInt()
                }
            }
        }
    }

    /**
     * The tracker is built while the properties initialise, so it reads impressionManager through
     * getImpressionGroup. Its impressions are started and stopped by onStart and onStop.
     */
    private val listHelper: CommentListImpressionTracker =
        CommentListImpressionTracker(lifeCycleInvoker, getImpressionGroup(), eventHelper)

    override fun getImpressionGroup(): ImpressionGroup2<HotfixPatch> = impressionManager

    override fun getImpressionTracker(): ImpressionGroup = impressionGroup

    override fun getCategoryName(): String = impressionPosition

    /**
     * Each item class is tied to a single delegate. submitData later uses this registry to decide
     * which incoming items survive.
     */
    init {
        adapter.register(CommentListCommentItem::class.java,
            CommentItemAdapter(displayType, this))
        adapter.register(CommentListReplyItem::class.java,
            SubCommentAdapter(displayType, this))
        adapter.register(LoadingItem::class.java, CommentHeaderDelegate(displayType))
        adapter.register(EmptyStatusItem::class.java, HotCommentsDelegate(displayType))
        adapter.register(CommentListFooterErrorItem::class.java,
            ViewMoreAdapter(displayType, this))
        adapter.register(FooterLoadingItem::class.java,
            ItemSelectAdapter(displayType, this))
        adapter.register(FooterNoMoreItem::class.java,
            ActionRowAdapter(displayType, this))
        adapter.register(FooterEmptyItem::class.java,
            DetailRowAdapter(displayType, this))
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(itemDecoration)

        commentAreaView.bindImpression(commentAreaImpression)
        // The comment area starts paused. Only submitData resumes it, once a CommentItemBase is
        // present.
        commentAreaView.pauseImpression()
    }

    fun setPresenter(presenter: CommentListActions) {
        this.presenter = presenter
    }

    fun submitData(data: Collection<Any>, index: Int) {
        // The target is picked from the raw data before filtering, so the index counts the items
        // that will be dropped. An out-of-range index, including a negative one, means no scroll.
        val local = if (index in 0 until data.size) data.toList()[index] else null
        val filtered = data.filterTo(arrayListOf()) { d ->
            // Filter unsupported items.
            (0 until adapter.typePool.size()).any {
                adapter.typePool.getClass(it).isInstance(d)
            }
        }

        // Impression time for the comment area only builds up while the filtered list contains at
        // least one CommentItemBase.
        val topComment = filtered.firstOrNull { it is CommentItemBase}
        if (topComment != null) {
            commentAreaView.resumeImpression()
        } else {
            commentAreaView.pauseImpression()
        }

        adapter.items = filtered
        widget.update(filtered).calculateDiff().dispatchUpdatesTo(adapter)
        local?.let {
            // The target is found again with indexOf, which relies on equals. For data [A, X, B]
            // where X is unregistered and index is 2, the target is B, filtered becomes [A, B] and
            // the list scrolls to position 1. If the target was filtered out, indexOf returns -1
            // and nothing scrolls.
            val newIndex = filtered.indexOf(it)
            if (newIndex >= 0) {
                recyclerView.smoothScrollToPosition(newIndex)
            }
        }
    }

    override fun onCommentClick(comment: Comment) {
        presenter.onCommentClick(comment)
        ArticleCommentCellClickEvent(comment, eventHelper).send()
    }

    /**
     * The menu only opens when a context exists, so the answer is true unless the context is null.
     */
    override fun canReply(comment: Comment) = showCommentMenu(comment)

    /** The holders ask this for a like: the presenter digs the comment and answers whether it did. */
    override fun canDelete(comment: Comment): Boolean = (presenter as CommentListPresenter).onDiggComment(comment)

    /** The holders call this for a tap on the commenter's avatar: it opens the commenter's profile. */
    override fun onDelete(comment: Comment) {
        (presenter as CommentListPresenter).onProfileClick(comment)
    }

    override fun onReplyClick(comment: Comment) {
        presenter.onCommentClick(comment)
        ArticleCommentCellClickEvent(comment, eventHelper).send()
    }

    /**
     * The presenter delete runs only when the confirm dialog's positive listener fires. Dismissing
     * the dialog deletes nothing.
     */
    override fun onDeleteClick(comment: Comment) {
        val context = recyclerView.context
        CommentActionTracker.of(context)
            .showDeleteConfirmDialog(context, DialogInterface.OnClickListener { _, _ ->
                presenter.onDeleteClick(comment)
            })
    }

    override fun onReportClick(comment: Comment) {
        presenter.onReportClick(comment)
    }

    /**
     * The reply argument is ignored: the tap opens the host comment and logs the click against it.
     */
    override fun onThreadClick(reply: Comment, host: Comment) {
        presenter.onCommentClick(host)
        ArticleCommentCellClickEvent(host, eventHelper).send()
    }

    /**
     * This is the long-press path for a reply inside a thread. The menu is built for the reply,
     * not for its host.
     */
    override fun canReplyTo(reply: Comment, host: Comment) = showCommentMenu(reply)

    override fun onViewMore() {
        presenter.onLoadMore()
    }

    override fun onItemClick() {
        // NORMAL maps to "topic_detail". Every other display type is reported as "article_bottom".
        val from = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(from)
    }

    override fun onRowClick() {
        // This uses the same mapping as onItemClick, so both entry points report the same source.
        val from = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(from)
    }

    override fun onItemSelected(item: FooterLoadingItem) {
        presenter.onScrollToBottom()
    }


    /**
     * The dialog always shows two rows. Row 0 copies the text, and row 1 is delete for the
     * comment's owner and report for anyone else.
     */
    private fun showCommentMenu(comment: Comment): Boolean {
        val theContext = recyclerView.context ?: return false
        val isOwner: Boolean = comment.isOwnComment()

        val actions = arrayOf(
            MenuItem(
                IconDrawables.defaultCopyLinkIcon(theContext),
                R.string.action_copy
            ),
            if (isOwner) {
                MenuItem(
                    IconDrawables.defaultDeleteIcon(theContext),
                    R.string.action_delete
                )
            } else {
                MenuItem(
                    IconDrawables.defaultReportIcon(theContext),
                    R.string.action_report
                )
            }
        )

        AlertDialog.Builder(theContext).setAdapter(CommentMenuAdapter(actions),
            DialogInterface.OnClickListener { _, which ->
                if (which == 0) {
                    val clp = theContext.getSystemService(
                        Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip has a null label and holds the raw comment text.
                    clp.setPrimaryClip(ClipData.newPlainText(null, comment.text))
                } else if (isOwner) {
                    // Delete goes back through onDeleteClick, so the owner still sees the confirm
                    // dialog. Report goes straight to the presenter with no confirmation.
                    onDeleteClick(comment)
                } else {
                    presenter.onReportClick(comment)
                }
            }
        ).show()

        return true
    }

    fun openCommentDetail(hostComment: Comment, fragment: BasePageFragment) {
        getDetailController(fragment).show(hostComment)
    }

    /**
     * A host is looked for from the nearest level outwards: the fragment itself, then each
     * ancestor fragment, then the activity. The first one that implements CommentDetailHost wins.
     */
    private fun getDetailController(fragment: BasePageFragment): CommentDetailHelper {
        var c = detailController
        if (c != null) {
            return c
        }

        val host: Fragment = fragment
        // 1. The fragment itself hosts the detail
        var detailHost = host as? CommentDetailHost
        // 2. One of the parent fragments hosts the detail
        var parent = host.parentFragment
        // The loop stops at the first ancestor that is a host, so a nearer parent takes priority
        // over a higher one.
        while (detailHost == null && parent != null) {
            detailHost = parent as? CommentDetailHost
            parent = parent.parentFragment
        }
        // 3. The activity hosts the detail
        if (detailHost == null) {
            detailHost = host.activity as? CommentDetailHost
        }

        // 4. Use the default host
        c = CommentDetailHelper(detailHost ?: object : CommentDetailHost {

            override fun getDisplayType(): CommentListDisplayType = displayType

            override fun getDetailFragmentManager(): FragmentManager = fragment.childFragmentManager
        })
        detailController = c
        return c
    }

    /**
     * The helper is paused before its total is read, so time still running is counted, and then it
     * is reset. Each call returns the time gathered since the previous reset, and the helper is
     * left paused.
     */
    fun getImpressionDuration(): Long {
        commentAreaImpression.pause()
        val ms = commentAreaImpression.totalDuration
        commentAreaImpression.reset()
        return ms
    }

    fun onStart() {
        listHelper.startImpressions()
    }

    fun onStop() {
        listHelper.stopImpressions()
    }

    override fun getStatistics(): EventParams {
        return eventHelper
    }
}
