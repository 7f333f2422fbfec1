/*
 * Loads and holds the replies of one host comment and serves them as a CommentListDataSource for a
 * comment detail list. loadComments fetches the next page from the comment detail endpoint on the
 * network dispatcher and parses it into a CommentDetailResp. It merges that page into the response
 * held in detailResp and returns the rebuilt item list. The other build methods change detailResp
 * in place, by removing, updating or adding a comment, and then rebuild the list. Until a first
 * load has finished they return only the host comment item. Load failures do not fail the
 * Deferred; they are folded into an empty response that carries the exception.
 */
package com.ss.android.application.article.comment.list.detail.model

import android.content.Context
import android.net.Uri
import com.bytedance.common.utility.HttpClient
import com.google.gson.JsonParser
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentActionTracker
import com.ss.android.application.article.comment.list.CommentListDataSource
import com.ss.android.application.article.comment.list.SortType
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ActionItem2
import com.ss.android.detailaction.DetailActionHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

class CommentDetailModel constructor(
        context: Context,
        private val apiHost: String,
        private val apiVersion: Int,
        private val networkClient: HttpClient,
        val hostComment: Comment,
        val sortType: SortType = SortType.HOT): CommentListDataSource {

    /**
     * Holds the response accumulated across pages. It is null until the first loadComments
     * finishes, and each later load replaces it with the merged result.
     */
    private var detailResp: CommentDetailResp? = null
    private val batchActionClient = BatchActionHelper(context.applicationContext, AppData.getInstance())

    override val groupId: Long
        get() = hostComment.groupId

    override val itemId: Long
        get() = hostComment.itemId

    override val count: Int
        get() = hostComment.aggrType

    override val items: List<CommentListItem>
        get() {
            // Before any load, the list is the host comment followed by a loading footer, two
            // items in all.
            return detailResp?.buildItems() ?: listOf(
                    CommentListMainCommentItem(
                            hostComment),
                    FooterLoadingItem())
        }


    override fun loadComments(context: Context, replyCount: Int): Deferred<List<CommentListItem>>
            = GlobalScope.async(ThreadPools.networkDispatcher()) {
        // The offset for this page is the previous response's next cursor, so the first call sends
        // 0.
        val cursor = detailResp?.getNextCursor() ?: 0
        val groupId = hostComment.groupId
        val itemId = hostComment.itemId
        val aggrType = hostComment.aggrType

        val url = with(Uri.parse(
                "https://$apiHost/api/$apiVersion/comment/detail").buildUpon()) {
            appendQueryParameter("group_id", groupId.toString())
            appendQueryParameter("comment_id", hostComment.id.toString())
            // item_id and aggr_type are sent only when itemId is positive. For example, an itemId
            // of 0 yields a URL with only group_id, comment_id, reply_count, reply_offset and
            // sort_type.
            if (itemId > 0) {
                appendQueryParameter("item_id", itemId.toString())
                appendQueryParameter("aggr_type", aggrType.toString())
            }
            appendQueryParameter("reply_count", replyCount.toString())
            appendQueryParameter("reply_offset", cursor.toString())
            appendQueryParameter("sort_type", sortType.type)
            toString()
        }

        var producedResp = try {
            val jsonResult = networkClient.get(url)

            // The body is parsed twice: first as BaseResp to read the status, then its "data"
            // member as CommentDetailResp. A permission status of 403 is checked before isSuccess,
            // so it throws even if the success flag is set.
            with(GsonProvider.getDefaultGson().fromJson(jsonResult, BaseResp::class.java) as BaseResp) {
                when {
                    permissionStatus == 403 -> throw ForbiddenException(permissionStatus)
                    isSuccess -> {
                        GsonProvider.getDefaultGson().fromJson(
                                JSONObject(jsonResult)
                                        .get("data").toString(),
                                CommentDetailResp::class.java) as CommentDetailResp
                    }
                    else -> throw ServerRespException(errorCode, json = JsonParser().parse(jsonResult))
                }
            }
        } catch (e: Exception) {
            // gen empty data
            CommentDetailResp(hostComment, thisCursor = cursor, exception = e)
        }

        // The cursor and the article ids are stamped on both parsed and fallback responses, so
        // merging and item building see the same page position and ids.
        producedResp.setThisCursor(cursor)
        producedResp.updateArticleInfo(groupId, itemId, aggrType)

        // merge into the previously loaded response
        detailResp?.apply {
            producedResp = mergeIncrement(producedResp)
        }

        detailResp = producedResp
        detailResp!!.buildItems()
    }

    override fun buildItems(comment: Comment): List<CommentListItem> {
        // Records the comment as deleted with the action tracker, drops it from the held response
        // and rebuilds. Without a loaded response, only the host comment item is returned, with no
        // footer.
        CommentActionTracker.getInstance(ArticleApplication.getInstance())
                .onCommentDeleted(comment.id)

        detailResp?.removeComment(comment)
        return detailResp?.buildItems()
                ?: listOf(CommentListMainCommentItem(hostComment))
    }

    override fun buildItemsWithReplies(
            comment: Comment,
            digg: Boolean,
            listener: CommentListDataSource.ResultCallback2): List<CommentListItem> {
        val groupId = hostComment.groupId
        // The like flag is changed and the held response is updated before the request, so the
        // returned list already shows the new state. The listener is told later whether the
        // request succeeded.
        comment.isUserDigg = digg
        buildLikeItems(comment)
        val action = if (digg) "digg" else "undigg"
        batchActionClient.performAction(
                action,
                comment.id,
                SpipeItem(ItemType.BUZZ, groupId, 0L, 0),
                object : DetailActionHelper.DetailActionListener {
                    override fun onActionResult(success: Boolean, clickEventType: ActionItem2?, reqType: Int) {
                        // On failure the flag is reverted and the held response is updated again.
                        // The rebuilt list is not returned from here, so the caller only learns
                        // the success flag and has to read the items again.
                        if (!success) {
                            comment.isUserDigg = !digg
                            buildLikeItems(comment)
                        }
                        listener.onResult(success)
                    }
                })

        return detailResp?.buildItems()
                ?: listOf(CommentListMainCommentItem(hostComment))
    }

    override fun buildLikeItems(comment: Comment): List<CommentListItem> {
        // Replaces the matching comment in the held response. It has no effect before the first
        // load.
        detailResp?.updateComment(comment)
        return detailResp?.buildItems()
                ?: listOf(CommentListMainCommentItem(hostComment))
    }

    override fun buildReplyItems(comment: Comment): List<CommentListItem> {
        // Removes the comment from the held response, like buildItems but without recording a
        // deletion.
        detailResp?.removeComment(comment)
        return detailResp?.buildItems()
                ?: listOf(CommentListMainCommentItem(hostComment))
    }

    override fun buildFooterItems(comment: Comment): List<CommentListItem> {
        // Adds the comment to the held response as a reply. Before the first load it is not
        // stored, and only the host item is returned.
        detailResp?.addReply(comment)
        return detailResp?.buildItems()
                ?: listOf(CommentListMainCommentItem(hostComment))
    }
}
