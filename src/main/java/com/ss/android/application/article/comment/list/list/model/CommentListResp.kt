/*
 * Holds the comments of one or more merged pages, with count, cursors and error, and renders them
 * as display items. Gson fills the serialized fields from a page's data object. The caller sets
 * the transient thisCursor and exception. updateIds pushes the group, item and aggregation ids
 * into every held comment, and merge joins a newer page into a fresh instance. The add, remove and
 * update methods edit the lists in place. buildItems renders the current state with one footer,
 * chosen from error, paging and ownership.
 */
package com.ss.android.application.article.comment.list.list.model

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.AccountManager2
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.insertReply
import com.ss.android.application.article.comment.removeComment
import com.ss.android.application.article.comment.replaceComment
import com.ss.android.application.article.comment.toListItem
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.item.FooterEmptyItem
import com.ss.android.application.article.comment.list.item.CommentListFooterErrorItem
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.comment.list.item.FooterNoMoreItem
import com.ss.android.application.article.comment.list.item.LoadingItem

class CommentListResp(
    @SerializedName("comment_count") private var mCommentCount: Int = -1,
    @Transient internal var thisCursor: Int = 0,
    @field:SerializedName("cursor") private var mNextCursor: Int = -1,
    @field:SerializedName("data") private val data: MutableList<Comment> = arrayListOf(),
    @field:SerializedName("top_comments") private val mTopComments: MutableList<Comment> = arrayListOf(),
    @field:SerializedName("has_more") private val hasMore: Boolean = true,
    @Transient private val exception: Exception? = null) {

    private var groupId: Long = 0
    private var itemId: Long = 0
    private var aggrType: Int = 0

    /**
     * Returns early when the ids are unchanged. A new instance starts at zeros, so the first call
     * with any nonzero id reaches every held comment.
     */
    internal fun updateIds(groupId: Long, itemId: Long, aggrType: Int) {
        if (this.groupId == groupId && this.itemId == itemId && this.aggrType == aggrType) return

        this.groupId = groupId
        this.itemId = itemId
        this.aggrType = aggrType

        data.forEach {
            it.updateIds(groupId, itemId, aggrType)
        }
        mTopComments.forEach {
            it.updateIds(groupId, itemId, aggrType)
        }
    }

    val isSuccess: Boolean
        get() = exception == null

    val nextCursor: Int
        get() = mNextCursor

    val commentCount: Int
        get() = mCommentCount

    fun removeComment(comment: Comment) {
        // or does not short-circuit, so the comment is removed from both lists. The count drops by
        // one only for a top-level comment that was found.
        if (removeComment(data, comment) or removeComment(mTopComments, comment)) {
            if (comment.isTopLevel) {
                --mCommentCount
            }
        }
    }

    /**
     * A new top-level comment goes first and raises the count. The id checks make a repeated add
     * of the same comment do nothing.
     */
    fun addComment(comment: Comment) {
        // Skip comments that are already in the list.
        if (data.any { it.id == comment.id }) return
        if (mTopComments.any { it.id == comment.id }) return
        comment.updateIds(groupId, itemId, aggrType)
        if (comment.isTopLevel) {
            (mTopComments?.add(0, comment) ?: data.add(0, comment))
            ++mCommentCount
        } else {
            // A reply goes in after its parent, in whichever list holds the parent, and raises the
            // parent's and the thread root's reply counts.
            insertReply(mTopComments, comment)
            insertReply(data, comment)
        }
    }

    /**
     * The comment replaces its match in both lists, but gets the ids only when it was found among
     * the top comments.
     */
    fun updateComment(comment: Comment) {
        replaceComment(data, comment)
        if (replaceComment(mTopComments, comment)) comment.updateIds(groupId, itemId, aggrType)
    }

    /**
     * When the cursors differ, the page is dropped. The result keeps the current lists and
     * cursors, hasMore becomes false, and the exception makes buildItems show an error footer. On
     * success, the fresh instance starts with zero ids, so updateIds copies this one's ids into
     * it.
     */
    internal fun merge(increment: CommentListResp): CommentListResp {
        if (nextCursor != increment.thisCursor) {
            return CommentListResp(
                commentCount, thisCursor, nextCursor,
                data, mTopComments, false, IllegalArgumentException(
                "cursor not match: next cursor is $nextCursor but the cursor of increment is ${increment.thisCursor}"))
        }

        val data = ArrayList<Comment>()
        data.addAll(this.data)
        // Dedup the data
        val apd = increment.data.filter { m -> this.data.none { it.id == m.id } }
        data.addAll(apd)

        // Top comments are replaced wholesale by the newest page's list when it has any, never
        // concatenated.
        val topComments = if (increment.mTopComments.isNotEmpty()) {
            increment.mTopComments
        } else {
            this.mTopComments
        }

        // The count (when the newest page carries one), next cursor, hasMore and error come from
        // the newest page, while thisCursor keeps the first page's value.
        return CommentListResp(if (increment.commentCount >= 0) increment.commentCount else commentCount,
            thisCursor, increment.nextCursor,
            data, topComments, increment.hasMore, increment.exception)
            .also { it.updateIds(groupId, itemId, aggrType) }
    }

    /**
     * A LoadingItem always heads the list, and top comments come before the rest. Each comment is
     * rendered against the list that holds it. Footer priority: error first, then a loading footer
     * while more pages exist, then no-more when both lists are empty, then an empty footer when
     * the logged-in user has no comment here. Otherwise no footer is added.
     */
    internal fun buildItems(): List<CommentListItem> {
        val items = arrayListOf<CommentListItem>()
        items += LoadingItem()
        items += mTopComments.map { it.toListItem(mTopComments) }
        items += data.map { it.toListItem(data) }
        if (exception != null) items += CommentListFooterErrorItem(exception)
        else if (hasMore) items += FooterLoadingItem()
        else if (mTopComments.isEmpty() && data.isEmpty()) items += FooterNoMoreItem()
        else if (!hasCurrentUserComment()) items += FooterEmptyItem()

        return items
    }

    /**
     * A logged-out user counts as having no comment, which leads to the empty footer.
     */
    private fun hasCurrentUserComment(): Boolean {
        val spipeData = AccountManager2.getInstance()
        if (!spipeData.isLoggedIn) return false
        val userId = spipeData.userId
        return mTopComments.any { it.userId == userId } or
                data.any { it.userId == userId }
    }

    /**
     * The ids set by updateIds are left out of equality and hashing. exception compares by
     * identity, since Exception does not override equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentListResp) return false

        if (mCommentCount != other.mCommentCount) return false
        if (thisCursor != other.thisCursor) return false
        if (mNextCursor != other.mNextCursor) return false
        if (data != other.data) return false
        if (mTopComments != other.mTopComments) return false
        if (hasMore != other.hasMore) return false
        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mCommentCount
        result = 31 * result + thisCursor
        result = 31 * result + mNextCursor
        result = 31 * result + data.hashCode()
        result = 31 * result + mTopComments.hashCode()
        result = 31 * result + (if (hasMore) 1 else 0)
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentListResp(mCommentCount=$mCommentCount, thisCursor=$thisCursor, mNextCursor=$mNextCursor, " +
            "data=$data, mTopComments=$mTopComments, hasMore=$hasMore, exception=$exception)"
    }
}
