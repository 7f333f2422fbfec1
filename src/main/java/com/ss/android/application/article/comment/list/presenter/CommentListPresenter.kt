/*
 * Connects a comment-list view to its data source. Lifecycle and user callbacks start loads or
 * item rebuilds in the data source, and each result is pushed to the view through bindData.
 * onViewCreated must run first: it sets the lateinit fields that the other methods read, and it
 * registers the presenter on the default EventBus until detach. Loads run as coroutines on the
 * main dispatcher, and the loading flag drops any trigger that arrives while a load is in flight.
 * Deletes and diggs are broadcast as comment events, and other presenters' events for the same
 * groupId are applied here.
 */
package com.ss.android.application.article.comment.list.presenter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.ss.android.R
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.comment.EnterCommentAreaEvent
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.list.CommentAddedEvent
import com.ss.android.application.article.comment.list.CommentListActions
import com.ss.android.application.article.comment.list.CommentListDataSource
import com.ss.android.application.article.comment.list.CommentListView
import com.ss.android.application.article.comment.list.CommentRemovedEvent
import com.ss.android.application.article.comment.list.CommentUpdatedEvent
import com.ss.android.application.article.comment.list.item.CommentItemBase
import com.ss.android.application.article.comment.list.item.FooterItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.detail.DetailCommentHost
import com.ss.android.application.article.report.CommentReportManager
import com.ss.android.buzz.event.BuzzEventFieldBuilder
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.StatisticParam
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentListPresenter : CommentListActions {
    /**
     * Set in loadComments and cleared in the finally block of load, so a second trigger during a
     * load returns at once instead of starting a parallel one.
     */
    private var loading = false
    override fun onViewCreated(view: CommentListView, model: CommentListDataSource, eventHelper: com.ss.android.framework.statistic.params.EventParams) {
        this.view = view
        this.model = model
        this.eventHelper = eventHelper
        // The check keeps a repeated onViewCreated from registering twice, which EventBus rejects
        // by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        SpipeItem(ItemType.BUZZ, model.groupId, model.itemId, model.count)
        object : DetailCommentHost {
            override fun showComment(item: CommentItem) {
            }

            override fun onCommentSelected(item: CommentItem) {
            }

            override fun getSourceParam(): StatisticParam? {
                return EventBuilder().apply {
                    combineMap(mutableMapOf<String, Any?>().also { builder -> BuzzEventFieldBuilder.addSourceFields(eventHelper, builder) })
                }
            }

            override fun getStatParam(includeSource: Boolean): StatisticParam? {
                return EventBuilder().apply {
                    combineMap(mutableMapOf<String, Any>().also { builder ->
                        if (includeSource) BuzzEventFieldBuilder.addViewFields(eventHelper, builder)
                        else BuzzEventFieldBuilder.mapViewToSourceFields(eventHelper, builder)
                    })
                }
            }
        }
    }


    override fun onStart() {
        // The enter event is built from the eventHelper stored in onViewCreated, so onStart
        // depends on that call having run.
        loadComments()
        EnterCommentAreaEvent(eventHelper).send()
    }


    private fun loadComments() {
        if (loading) return
        loading = true

        val activity = view.getActivity3()
        // Prefer the activity's scope, fall back to the page fragment's scope
        val context = activity?.let { ActivityScopeProvider.getScope(it) }
                ?: ActivityScopeProvider.getScope(view.getPageHelper() as Fragment)
        // Dispatchers.Main keeps every view call inside load on the UI thread.
        GlobalScope.launch(context + Dispatchers.Main) { load() }
    }

    private suspend fun load() {
        // Before the real load, the current items are shown with any FooterItem dropped and one
        // FooterLoadingItem appended, so [c1, c2, footer] becomes [c1, c2, loading footer].
        view.bindData(model.items.filter { it !is FooterItem }.toMutableList().apply {
            add(FooterLoadingItem())
        })

        val activity = view.getActivity3()
        try {
            // With no activity nothing is fetched, and the loading footer stays until a later
            // bindData replaces it.
            if (activity != null) {
                // Suspends until the model's load finishes. The flag is cleared once the load ends,
                // whether or not a result was bound.
                model.loadComments(activity).await().let {
                    view.bindData(it)
                }
            }
        } finally {
            loading = false
        }

    }

    override fun detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * The CommentRemovedEvent carries this presenter as its sender, so the handler below ignores
     * it here and only other presenters rebuild. onDeleteClick routes here.
     */
    fun onCommentSaved(comment: Comment) {
        model.buildItems(comment).let { items ->
            EventBus.getDefault().post(CommentRemovedEvent(this, comment))
            view.bindData(items)
        }

    }

    fun onCommentShare(comment: Comment) {
        // Returns without action when the view has no activity or no CommentReportManager instance
        // exists. onReportClick routes here.
        val activity = view.getActivity3() ?: return
        CommentReportManager.getInstance()?.let { manager ->
            manager.setFromDetail(false)
            manager.showCommentDialog(activity, buildCommentItem(comment), view.getEnterFrom(), null, null, view.getStatisticHelper())
        }
    }

    /**
     * Packs the comment id and the model's group, item and count values into the CommentItem that
     * the report dialog takes.
     */
    private fun buildCommentItem(comment: Comment) = CommentItem().also {
        it.mId = comment.id
        it.mGroupId = model.groupId
        it.mItemId = model.itemId
        it.mAggrType = model.count
        // The impression batch of the page (comment_area); none when its statistics hold no impr_id.
        it.mImprItem = view.getStatisticHelper().getStringOr("impr_id", "").takeIf { id -> id.isNotEmpty() }?.let { id -> CommentItem.ImprItem(id) }
    }

    /**
     * Pause and resume both request a load, and the same loading guard applies to each.
     */
    fun onPause() {
        loadComments()
    }

    fun onResume() {
        loadComments()
    }

    override fun onWriteCommentEntryClick(content: String, replyTo: Comment?) {
        view.showCommentEntry(content, replyTo)
    }

    override fun onCommentClick(comment: Comment) {
        view.showComment(comment)
    }

    override fun onDiggClick(comment: Comment) {
        onDiggComment(comment)
    }

    /**
     * Load-more, refresh, retry and scroll-to-bottom all run the same guarded loadComments with no
     * arguments, so they differ only in what triggers them.
     */
    override fun onLoadMore() = loadComments()

    override fun onListRefresh() = loadComments()

    override fun onRetry() = loadComments()

    override fun onScrollToBottom() = loadComments()

    override fun isDeletable(comment: Comment) = comment.isOwnComment()

    override fun onDeleteClick(comment: Comment) = onCommentSaved(comment)

    override fun onReportClick(comment: Comment) = onCommentShare(comment)

    /**
     * For the user's own comment, shows a toast and returns false without touching the model.
     * Otherwise it returns true as soon as the request is issued, whatever the callback reports
     * later.
     */
    fun onDiggComment(comment: Comment): Boolean {
        if (comment.isOwnComment()) {
            ToastUtils.showResText(R.string.ss_hint_digg_self_comment, 0)
            return false
        }

        // The flag passed is the toggled state, so isUserDigg false asks for a digg. The returned
        // items are bound at once; on failure the callback rebinds model.items and posts another
        // update.
        model.buildItemsWithReplies(comment, !comment.isUserDigg, object : CommentListDataSource.ResultCallback2 {
            override fun onResult(success: Boolean, e: Exception?) {
                if (!success) {
                    view.bindData(model.items)
                    // Inside the callback object, this@CommentListPresenter is needed so the event
                    // names the presenter and its own handler skips it.
                    EventBus.getDefault().post(CommentUpdatedEvent(this@CommentListPresenter, comment))
                }
            }
        })
                .let { data ->
                    view.bindData(data)
                    EventBus.getDefault().post(CommentUpdatedEvent(this, comment))
                }

        return true
    }

    fun onProfileClick(comment: Comment) {
        val activity = view.getActivity3() ?: return
        // When isGodComment is set, the source page is hot_comment. The tab falls back to detail
        // when enter_profile_position is empty.
        val fromPage = if (comment.isGodComment) "hot_comment" else "detail_page_comment_list"
        val fromTab = eventHelper.getString("enter_profile_position")
        MyProfileChecker.getInstance().openProfile(activity, comment.userId, comment.userAvatar, comment.userName, fromPage, if (TextUtils.isEmpty(fromTab)) "detail" else fromTab, eventHelper)
    }

    fun onReplyClick(comment: Comment) {
        view.showComment(comment)
    }

    /**
     * Each handler below skips events this presenter posted itself and events for another groupId,
     * then binds items that the model builds from the event's comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentRemovedEvent(event: CommentRemovedEvent) {
        if (this == event.eventFrom) return
        if (event.comment.groupId != model.groupId) return

        val data = model.buildReplyItems(event.comment)
        view.bindData(data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentAddedEvent(event: CommentAddedEvent) {
        if (this == event.eventFrom) return
        if (event.comment.groupId != model.groupId) return

        val data = model.buildFooterItems(event.comment)
        // The added comment's position among the rebuilt items is what the view targets.
        // indexOfFirst gives -1 when no CommentItemBase carries that id.
        val target = data.indexOfFirst { it is CommentItemBase && it.comment.id == event.comment.id }

        view.bindData(data, target)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentUpdatedEvent(event: CommentUpdatedEvent) {
        if (this == event.eventFrom) return
        if (event.comment.groupId != model.groupId) return

        view.bindData(model.buildLikeItems(event.comment))
    }

    /**
     * Assigned only in onViewCreated; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: CommentListView
    private lateinit var model: CommentListDataSource
    private lateinit var eventHelper: com.ss.android.framework.statistic.params.EventParams


}
