/*
 * Loads pages of comments for one group over HTTP, keeps them merged in one CommentListResp, and
 * turns that state into display items. loadComments runs on the network dispatcher and fetches the
 * page that starts at the stored next cursor. Any failure becomes an error page. It then posts the
 * comment count on the event bus and merges the page into resp. The other methods edit resp in
 * place (like toggle, removal, insertion) and rebuild the item list from it. Before the first load
 * they return an empty list, while items returns placeholders.
 */
package com.ss.android.application.article.comment.list.list.model

import android.content.Context
import android.net.Uri
import com.bytedance.common.utility.HttpClient
import com.google.gson.JsonParser
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentActionTracker
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent
import com.ss.android.application.article.comment.list.CommentListDataSource
import com.ss.android.application.article.comment.list.SortType
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.comment.list.item.LoadingItem
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ActionItem2
import com.ss.android.detailaction.callback.DetailActionListener
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CommentListModel(context: Context,
                       private val apiHost: String,
                       private val appId: Int,
                       private val networkClient: HttpClient,
                       override val groupId: Long,
                       override val itemId: Long,
                       override val count: Int,
                       private val sortType: SortType) : CommentListDataSource {

    /**
     * All pages loaded so far, merged into one. Null until the first loadComments finishes, and
     * shared by every method below.
     */
    private var resp: CommentListResp? = null

    /**
     * Sends the digg and undigg actions. It is built from the application context rather than the
     * caller's context.
     */
    private val commentAction = BatchActionHelper(context.applicationContext, AppData.getInstance())

    override fun loadComments(context: Context, count: Int): Deferred<List<CommentListItem>>
            = GlobalScope.async(ThreadPools.getNetworkDispatcher()) {

        // The page starts where the last merged page ended, or at 0 before any load. A failed page
        // keeps the same offset as its next cursor, so the next call asks for that offset again.
        val offset = resp?.nextCursor ?: 0

        val commentUrl = Uri.parse("https://$apiHost/api/$appId/comment/comments").buildUpon()
        commentUrl.appendQueryParameter("group_id", groupId.toString())

        // item_id and aggr_type are sent only for a positive itemId. aggr_type takes the
        // constructor's count, selected by the qualified this, not the page-size argument.
        if (itemId > 0) {
            commentUrl.appendQueryParameter("item_id", itemId.toString())
            commentUrl.appendQueryParameter("aggr_type", this@CommentListModel.count.toString())
        }

        commentUrl.appendQueryParameter("count", count.toString())

        val url = commentUrl.appendQueryParameter("offset", offset.toString())
                .appendQueryParameter("sort_type", sortType.type)
                .toString()

        // Any failure becomes an error page rather than escaping the coroutine, including a 403
        // permission status or an unsuccessful envelope. The body is parsed twice: once as the
        // envelope, and once for its data object.
        val resp = try {
            val responseString = networkClient.executeGet(url)
            val baseResp = GsonProvider.getDefaultGson().fromJson<BaseResp>(responseString, BaseResp::class.java)
            if (baseResp.permissionStatus == 403) {
                throw ForbiddenException(baseResp.permissionStatus)
            } else if (!baseResp.isSuccess)
                throw ServerRespException(baseResp.errorCode, msg = JsonParser().parse(responseString))
            val respJson = JSONObject(responseString)
            val dataJson = respJson["data"]
            GsonProvider.getDefaultGson().fromJson<CommentListResp>(dataJson.toString(), CommentListResp::class.java)
        } catch (e: Exception) {
            CommentListResp(mNextCursor = offset, exception = e)
        }

        // Listeners get -1 when the page failed, so a failed load never reports a real count.
        EventBus.getDefault().post(CommentListCountUpdatedEvent(
                groupId,
                if (resp.isSuccess) resp.commentCount else -1))

        // thisCursor records which offset this page answers. merge accepts the page only if this
        // equals the stored next cursor, which holds as long as resp was not replaced after offset
        // was read.
        resp.thisCursor = offset
        resp.updateIds(groupId, itemId, this@CommentListModel.count)
        // The first page becomes resp as it is. Later pages go through merge, which returns a new
        // instance. Example: stored next cursor 20, page fetched at 20 with cursor 40, so the
        // merged resp has next cursor 40.
        this@CommentListModel.resp = this@CommentListModel.resp?.merge(resp) ?: resp
        return@async this@CommentListModel.resp!!.buildItems()
    }

    /**
     * Before any load, a top spinner and a footer spinner stand in for the list.
     */
    override val items: List<CommentListItem>
        get() = resp?.buildItems() ?: listOf(LoadingItem(), FooterLoadingItem())

    /**
     * The like flag flips and the list is rebuilt before the server answers. If the action fails,
     * the flag is flipped back and the comment is replaced again. The callback learns the outcome
     * either way.
     */
    override fun buildItemsWithReplies(comment: Comment, digg: Boolean, listener: CommentListDataSource.ResultCallback2): List<CommentListItem> {
        comment.isUserDigg = digg
        buildLikeItems(comment)
        val action = if (digg) "digg" else "undigg"
        commentAction.performAction(action, comment.id,
                SpipeItem(ItemType.BUZZ, groupId, 0, 0), object : DetailActionListener {
            override fun onActionResult(success: Boolean, item: ActionItem2?, actionPosition: Int) {
                if (!success) {
                    comment.isUserDigg = !digg
                    this@CommentListModel.buildLikeItems(comment)
                }
                listener.onResult(success)
            }
        })
        return resp?.buildItems() ?: emptyList()
    }

    override fun buildItems(comment: Comment): List<CommentListItem> {
        // The removal is reported to the action tracker even when nothing has been loaded yet.
        CommentActionTracker.getInstance(ArticleApplication.getInstance()).onCommentDeleted(comment.id)
        val resp = resp
        if (resp != null) {
            resp.removeComment(comment)
            // Only a top-level removal changes the count, so only then is the new count posted.
            if (comment.isTopLevel) {
                EventBus.getDefault().post(CommentListCountUpdatedEvent(
                        groupId,
                        resp.commentCount))
            }
        }
        return this@CommentListModel.resp?.buildItems() ?: emptyList()
    }

    override fun buildLikeItems(comment: Comment): List<CommentListItem> {
        resp?.updateComment(comment)
        return resp?.buildItems() ?: emptyList()
    }

    /**
     * Same list removal as above, but with no tracker call and no count event.
     */
    override fun buildReplyItems(comment: Comment): List<CommentListItem> {
        resp?.removeComment(comment)
        return resp?.buildItems() ?: emptyList()
    }

    /**
     * CommentListResp.addComment skips the comment when its id is already present.
     */
    override fun buildFooterItems(comment: Comment): List<CommentListItem> {
        resp?.addComment(comment)
        return resp?.buildItems() ?: emptyList()
    }
}
