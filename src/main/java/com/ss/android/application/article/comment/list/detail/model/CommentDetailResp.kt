/*
 * Holds one loaded page of a comment's detail view: the host comment, its article, the users who
 * liked it, hot and normal replies, and the paging cursors. It turns that state into list rows for
 * display. The init block pushes the article's ids into the host and its replies, then syncs the
 * signed-in user into the like list. mergeIncrement joins the next page by checking cursors and
 * returns a new instance. removeComment, addReply and updateComment edit this instance's lists in
 * place, and buildItems reads the current state to emit rows plus one footer.
 */
package com.ss.android.application.article.comment.list.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.insertReply
import com.ss.android.application.article.comment.removeComment
import com.ss.android.application.article.comment.replaceComment
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.list.item.EmptyItem
import com.ss.android.application.article.comment.list.item.FooterEmptyItem
import com.ss.android.application.article.comment.list.item.CommentListFooterErrorItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.comment.list.item.FooterNoMoreItem
import com.ss.android.application.article.comment.list.item.LoadingStatusItem

/**
 * thisCursor is the cursor this page answers and mNextCursor the one to request next; a non-null
 * exception marks a failed load, which isSuccess and the error footer read.
 */
class CommentDetailResp(
    @SerializedName("comment") private var hostComment: Comment? = null,
    @SerializedName("article") private val article: Article? = null,
    private var thisCursor: Int = 0,
    @SerializedName("reply_cursor") private var mNextCursor: Int = -1,
    @SerializedName("digg_count") private var diggCount: Int = 0,
    @SerializedName("diggs") private val diggUsers: MutableList<DiggUser> = mutableListOf(),
    @SerializedName("hot_reply") private val hotReplies: MutableList<Comment> = mutableListOf(),
    @SerializedName("reply") private val replies: MutableList<Comment> = mutableListOf(),
    @SerializedName("reply_has_more") private val hasMore: Boolean = true,
    private val exception: Exception? = null
) {

    /**
     * These ids have no serialized name and change only through updateArticleInfo, so they stay 0
     * until an article or explicit ids are applied.
     */
    private var groupId: Long = 0
    private var itemId: Long = 0
    private var aggrType: Int = 0

    /**
     * Mirrors the JSON article object; only its three ids feed updateArticleInfo, and the whole
     * object is handed to the main comment row.
     */
    data class Article(
        @SerializedName("group_id") var groupId: Long,
        @SerializedName("item_id") var itemId: Long,
        @SerializedName("aggr_type") var aggrType: Int,
        @SerializedName("thumbnail") var thumbnail: String,
        @SerializedName("title") var title: String,
        @SerializedName("link") var link: String
    )

    /**
     * One user who liked the host comment; refreshSelfDigg builds one for the signed-in user with
     * verified set to false.
     */
    data class DiggUser(
        @SerializedName("user_id") val id: Long,
        @SerializedName("user_name") val name: String,
        @SerializedName("user_profile_image_url") val avatar: String,
        @SerializedName("user_verified") val verified: Boolean
    )

    /**
     * Ids are pushed first and the like sync runs second; both do nothing when hostComment is
     * null.
     */
    init {
        article?.let {
            updateArticleInfo(it.groupId, it.itemId, it.aggrType)
        }

        refreshSelfDigg()
    }

    /**
     * Copies resp with selected fields overridden. Default arguments pass resp's own list
     * references, so the copy and resp share diggUsers, hotReplies and replies unless new lists
     * are given.
     */
    constructor(
        resp: CommentDetailResp,
        comment: Comment? = resp.hostComment,
        article: Article? = resp.article,
        thisCursor: Int = resp.thisCursor,
        nextCursor: Int = resp.mNextCursor,
        diggCount: Int = resp.diggCount,
        diggUsers: MutableList<DiggUser> = resp.diggUsers,
        hotReplies: MutableList<Comment> = resp.hotReplies,
        replies: MutableList<Comment> = resp.replies,
        hasMore: Boolean = resp.hasMore,
        groupId: Long = resp.groupId,
        itemId: Long = resp.itemId,
        aggrType: Int = resp.aggrType,
        exception: Exception? = resp.exception): this(
        comment,
        article,
        thisCursor,
        nextCursor,
        diggCount,
        diggUsers,
        hotReplies,
        replies,
        hasMore,
        exception
    ) {
        // Runs after the primary init, so explicit ids win over those of article; when they match,
        // updateArticleInfo returns early.
        updateArticleInfo(groupId, itemId, aggrType)
    }

    val isSuccess: Boolean
        get() = exception == null

    fun getNextCursor(): Int {
        return mNextCursor
    }

    /**
     * mergeIncrement accepts an increment only when its thisCursor equals this page's next cursor,
     * so set this to the cursor the request used.
     */
    fun setThisCursor(cursor: Int) {
        thisCursor = cursor
    }

    /**
     * Stores the ids, then stamps them on the host and on every hot and normal reply, using the
     * host's id as the parent. With no host, only the stored fields change.
     */
    fun updateArticleInfo(groupId: Long, itemId: Long, aggrType: Int) {
        if (this.groupId == groupId && this.itemId == itemId && this.aggrType == aggrType) {
            return    // No need to update
        }

        this.groupId = groupId
        this.itemId = itemId
        this.aggrType = aggrType
        hostComment?.let { host ->
            host.updateIds(groupId, itemId, aggrType)
            hotReplies.forEach {
                it.updateIds(groupId, itemId, aggrType, host.id)
            }

            replies.forEach {
                it.updateIds(groupId, itemId, aggrType, host.id)
            }
        }
    }

    /**
     * Removing the host empties the page. Otherwise the comment is removed from both lists, and
     * replyCount drops by one even when it was in both, for example from 5 to 4.
     */
    fun removeComment(comment: Comment) {
        hostComment?.let { hostComment ->
            if (comment.id == hostComment.id) {
                this.hostComment = null
                replies.clear()
                hotReplies.clear()
            } else {
                var changed = removeComment(replies, comment)
                // The call is placed left of || so it still runs when the first removal already
                // succeeded.
                changed = removeComment(hotReplies, comment) || changed

                if (changed) {
                    this.hostComment = Comment(hostComment, replyCount = hostComment.replyCount - 1)
                }
            }
        }
    }

    /**
     * For example, when this page's next cursor is 20 and the increment's thisCursor is 20, the
     * two merge. If the increment's cursor is 40, a copy is returned with hasMore false and a
     * cursor error, so the footer shows the error and paging stops.
     */
    fun mergeIncrement(increment: CommentDetailResp): CommentDetailResp {
        if (this.getNextCursor() != increment.thisCursor) {
            return CommentDetailResp(
                resp = this,
                hasMore = false,
                exception = java.lang.IllegalArgumentException(
                    "cursor not match: next cursor is " + this.getNextCursor() +
                            " but the cursor of increment is " + increment.thisCursor
                )
            )
        }

        if (!increment.isSuccess) {
            // A failed increment keeps this page's content and hasMore and only takes on the
            // error.
            return CommentDetailResp(this, exception = increment.exception)
        }

        // Aligns the increment's replies to this page's ids before they are copied in.
        increment.updateArticleInfo(groupId, itemId, aggrType)

        val newHotReplies = mutableListOf<Comment>()
        newHotReplies.addAll(hotReplies)
        val incrementHotReplies = increment.hotReplies
        // Existing replies keep their order; increment replies whose id is already present are
        // dropped, and the rest are appended.
        val appendedHotReplies = incrementHotReplies.filter { incrementReply ->
            this.hotReplies.find {
                it.id == incrementReply.id
            } == null
        }

        newHotReplies.addAll(appendedHotReplies)

        val newReplies = mutableListOf<Comment>()
        newReplies.addAll(replies)

        val appendedReplies = increment.replies.filter { incrementReply ->
            this.replies.find {
                it.id == incrementReply.id
            } == null
        }

        newReplies.addAll(appendedReplies)

        // thisCursor stays with the first page and the next cursor comes from the increment.
        // diggCount always comes from the increment, but diggUsers does only when the increment's
        // list is non-empty.
        return CommentDetailResp(
            hostComment = increment.hostComment ?: this.hostComment,
            article = increment.article ?: this.article,
            thisCursor = this.thisCursor,
            mNextCursor = increment.getNextCursor(),
            diggCount = increment.diggCount,
            diggUsers = if (increment.diggUsers.isEmpty()) this.diggUsers else increment.diggUsers,
            hotReplies = newHotReplies,
            replies = newReplies,
            hasMore = increment.hasMore,
            exception = increment.exception
        )
    }

    /**
     * Example: a host with 2 hot replies, no normal replies, hasMore false, and a signed-in user
     * who has not replied gives the main row, a LoadingStatusItem, 2 comment rows and a
     * FooterEmptyItem. With no host, only the footer is produced.
     */
    fun buildItems(): List<CommentListItem> {
        val host = this.hostComment
        val items = mutableListOf<CommentListItem>()
        host?.let {
            items.add(CommentListMainCommentItem(it, diggUsers, article))

            if (hotReplies.size > 0) {
                // This row and the EmptyItem below are added only ahead of a non-empty group.
                items.add(LoadingStatusItem())

                hotReplies.forEach {
                    items.add(CommentListCommentItem(it))
                }
            }

            if (replies.size > 0) {
                items.add(EmptyItem())

                replies.forEach {
                    items.add(CommentListCommentItem(it))
                }
            }
        }

        when {
            // The first matching branch wins, in this order: error, then more to load, then no
            // replies at all. The empty footer appears only when there are replies and none is by
            // the signed-in user.
            exception != null -> items.add(CommentListFooterErrorItem(exception))
            hasMore -> items.add(FooterLoadingItem())
            hotReplies.isEmpty() && replies.isEmpty() -> items.add(FooterNoMoreItem())
            !hasSelfReplied() -> items.add(FooterEmptyItem())
            else -> {
                // Do nothing
            }
        }

        return items
    }

    /**
     * Ignored when there is no host or the id is already in either list. A direct reply to the
     * host goes to the top of replies; any other reply is offered to insertReply on both lists and
     * counted once if either accepts it.
     */
    fun addReply(reply: Comment) {
        hostComment?.let { hostComment ->
            val find = replies.find {
                it.id == reply.id
            }

            if (find == null) {
                val findInHot = hotReplies.find {
                    it.id == reply.id
                }

                if (findInHot == null) {
                    // Replies already present in either list are not inserted again.
                    var append = false
                    if (reply.replyToCommentId == hostComment.id) {
                        replies.add(0, reply)
                        append = true
                    } else {
                        val showInHot = insertReply(hotReplies, reply)
                        val showInNormal = insertReply(replies, reply)

                        append = showInHot || showInNormal
                    }

                    if (append) {
                        this.hostComment = Comment(hostComment, replyCount = hostComment.replyCount + 1)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when something changed; replacing the host also re-syncs the like list,
     * since isUserDigg may differ.
     */
    fun updateComment(comment: Comment): Boolean {
        return hostComment?.let { hostComment ->
            if (comment.id == hostComment.id) {
                @Suppress("SENSELESS_COMPARISON")
                hostComment.equals(comment).let {
                    if (!it) {
                        this.hostComment = comment
                        refreshSelfDigg()
                    }

                    !it
                }
            } else {
                val updatedReplies = replaceComment(replies, comment)
                val updatedHotReplies = replaceComment(hotReplies, comment)

                (updatedReplies || updatedHotReplies)
            }
        } ?: false
    }

    /**
     * Does nothing when signed out. Example: diggCount 3, the host liked by the user and the user
     * missing from diggUsers gives the user added at the front and a count of 4. Unliking removes
     * every entry with the user's id but lowers the count by one.
     */
    private fun refreshSelfDigg() {
        hostComment?.let { host ->
            if (!SpipeData.instance().isLoggedIn) {
                return
            }

            if (host.isUserDigg) {
                val find = diggUsers.find {
                    it.id == SpipeData.instance().userId
                }

                if (find == null) {
                    val userId = SpipeData.instance().userId
                    diggUsers.add(0, DiggUser(
                        userId,
                        SpipeData.instance().userName,
                        SpipeData.instance().avatarUrl,
                        false
                    ))

                    diggCount++
                }
            } else {
                val removed = diggUsers.removeAll {
                    it.id == SpipeData.instance().userId
                }

                if (removed) {
                    diggCount--
                }
            }
        }
    }

    /**
     * False when signed out; otherwise true if any hot or normal reply has the signed-in user's
     * id.
     */
    private fun hasSelfReplied(): Boolean {
        if (!SpipeData.instance().isLoggedIn) {
            return false
        }

        val userId = SpipeData.instance().userId
        if (hotReplies.any { it.userId == userId }) {
            return true
        }

        return replies.any { it.userId == userId }
    }

    /**
     * Uses the same fields as equals; the stored ids are left out. The result changes when the
     * mutable lists are edited.
     */
    override fun hashCode(): Int {
        return hostComment.hashCode().let { result ->
            31 * result + article.hashCode()
        }.let { result ->
            31 * result + thisCursor
        }.let { result ->
            31 * result + mNextCursor
        }.let { result ->
            31 * result + diggCount
        }.let { result ->
            31 * result + diggUsers.hashCode()
        }.let { result ->
            31 * result + hotReplies.hashCode()
        }.let { result ->
            31 * result + replies.hashCode()
        }.let { result ->
            31 * result + (if (hasMore) 1 else 0)
        }.let { result ->
            31 * result + (exception?.hashCode() ?: 0)
        }
    }

    /**
     * Compares the constructor fields only. Exceptions compare by reference, so two failed pages
     * match only when they share the same exception object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentDetailResp) return false

        if (this.hostComment != other.hostComment) return false
        if (this.article != other.article) return false

        if (this.thisCursor != other.thisCursor) return false
        if (this.mNextCursor != other.mNextCursor) return false

        if (this.diggCount != other.diggCount) return false
        if (this.diggUsers != other.diggUsers) return false
        if (this.hotReplies != other.hotReplies) return false

        if (this.replies != other.replies) return false

        if (this.hasMore != other.hasMore) return false

        if (this.exception != other.exception) return false

        return true
    }

    /**
     * Lists the constructor fields in declaration order and omits the stored ids.
     */
    override fun toString(): String {
        return "CommentDetailResp(" +
                "hostComment=$hostComment, " +
                "article=$article, " +
                "thisCursor=$thisCursor, " +
                "mNextCursor=$mNextCursor, " +
                "diggCount=$diggCount, " +
                "diggUsers=$diggUsers, " +
                "hotReplies=$hotReplies, " +
                "replies=$replies, " +
                "hasMore=$hasMore, " +
                "exception=$exception)"
    }
}
