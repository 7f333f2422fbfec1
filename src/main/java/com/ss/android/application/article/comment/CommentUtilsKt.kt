/*
 * Helpers around Comment: styled display text; conversions between Comment, CommentItem,
 * TopComment and list items; impression data; and in-place edits of a flat comment list in which
 * replies come after their thread root. The list helpers keep reply counts in step with the edits:
 * inserting a reply raises the count on its target and on its root, and removing a reply lowers
 * both. JvmName fixes the Java-facing class name to CommentUtilsKt.
 */
@file:JvmName("CommentUtilsKt")

package com.ss.android.application.article.comment

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.core.AccountManager2
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.view.widget.CommentImageView
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.TopComment
import com.ss.android.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns "userName: text" with the name and its colon in bold and in the given color resource.
 * For example, userName "abc" ends the spans at 4, which covers "abc:" but not the space after it.
 */
fun Comment.buildNameSpan(
    ctx: Context,
    color: Int
): CharSequence {
    val commentText = this.userName + ": " + this.text
    val spannable = SpannableString(commentText)

    @Suppress("DEPRECATION")
    spannable.setSpan(
        ForegroundColorSpan(ctx.resources.getColor(color)),
        0,
        this.userName.length + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannable.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        this.userName.length + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannable
}

/**
 * A top-level comment becomes a plain comment item. A reply becomes a reply item only when dataSet
 * contains its root, the reply itself, and a thread reply directly after the root. Otherwise it
 * falls back to a plain comment item.
 */
fun Comment.toListItem(dataSet: List<Comment>): CommentListItem {
    if (isTopLevel) {
        return CommentListCommentItem(this)
    } else {
        //Reply
        var rootCommentEntry: Comment? = null
        var rootCommentIndex = -1

        var replyIndex = -1
        var firstReplyIndex = -1
        var lastReplyIndex = -1

        for ((index, tmp) in dataSet.withIndex()) {
            if (tmp.id == threadRootId) {
                rootCommentIndex = index
                rootCommentEntry = tmp
            } else if (tmp.id == id) {
                replyIndex = index
            }

            // Indices are counted only after the root has been seen, so thread replies placed
            // before the root are ignored.
            if (rootCommentIndex < 0 || rootCommentEntry == null) {
                continue
            }

            if (index <= rootCommentIndex) {
                continue
            }

            if (tmp.threadRootId == rootCommentEntry.id) {
                // firstReplyIndex is set only by a thread reply directly after the root.
                // lastReplyIndex follows the last thread reply anywhere after the root, even when
                // unrelated items sit between them.
                if (rootCommentIndex == index - 1) {
                    firstReplyIndex = index
                }
                lastReplyIndex = index
            }
        }

        if (rootCommentEntry == null
            || rootCommentIndex < 0
            || replyIndex < 0
            || firstReplyIndex < 0
            || lastReplyIndex < 0
        ) {
            return CommentListCommentItem(this)
        }

        // hasMoreReply compares the root's replyCount with the index span of its visible replies.
        // For example, root at 3, replies at 4 to 6 and replyCount 5 give a span of 3, so the
        // result is true.
        return CommentListReplyItem(
            this,
            rootCommentEntry,
            isFirstReply = firstReplyIndex == replyIndex,
            isLastReply = replyIndex == lastReplyIndex,
            hasMoreReply = rootCommentEntry.replyCount > (lastReplyIndex - firstReplyIndex + 1)
        )
    }

}

/**
 * Needs both a logged-in account and a matching user id, so nothing counts as one's own while
 * logged out.
 */
fun Comment.isOwnComment(): Boolean {
    return AccountManager2.getInstance().isLoggedIn &&
            AccountManager2.getInstance().userId == this.userId
}

fun Comment.toImpressionItem(
    position: String
): ImpressionItem {
    return object : ImpressionItem {
        /**
         * @return entity id
         */
        override fun getImpressionId(): String {
            return id.toString()
        }

        /**
         * Builds a fresh JSONObject on every call. On JSONException it prints the stack trace and
         * returns null.
         */
        override fun getImpressionExtras(): JSONObject? {
            try {
                val extra = JSONObject()
                extra.put("comment_position", position)
                extra.put("comment_type", if (isTopLevel) "comment" else "comment_reply")
                extra.put("comment_id", id.toString())
                extra.put("to_comment_id", replyToCommentId.toString())
                // Whether root_comment_id is added is decided by a positive replyToCommentId, not
                // by isTopLevel.
                if (replyToCommentId > 0) {
                    extra.put("root_comment_id", threadRootId.toString())
                }
                extra.put("is_hot_comment", if (isGodComment) 1 else 0)
                extra.put("is_crawled", isCrawled)

                val imageList = imageList
                if (imageList.isNullOrEmpty()) {
                    extra.put("with_media", 0)
                } else {
                    // Only the first image sets the media flags: "gif" when isGif is set,
                    // "local_img" otherwise.
                    val image = imageList[0]
                    extra.put("with_media", 1)
                    extra.put("with_media_type", if (image.isGif) "gif" else "local_img")
                }
                return extra
            } catch (e : JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * @return type of item
         */
        override fun getImpressionType(): Int {
            return 20
        }

        /**
         * The stamp, start view time and show ratio are all fixed at zero.
         */
        override fun getImpressionStamp(): Long {
            return 0
        }

        override fun getStartViewTime(): Long {
            return 0
        }

        override fun getShowRatio(): Float {
            return 0F
        }
    }
}

/**
 * Maps fields by position into Comment's constructor. The digg and bury booleans become 1 or 0, a
 * null image list becomes empty, and updateIds then sets the group, item and aggregation ids.
 */
fun CommentItem.toComment(): Comment {
    return Comment(
        mId, mUserId, mUserName, mAvatar, mCommentAuthorVeriry,
        mContent, mReplyId, mAnonymousDiggCount, mPublishTime, mCommentCount,
        mDiggCount, mBuryCount, if (mUserBury) 1 else 0, if (mUserDigg) 1 else 0,
        mImageList ?: emptyList()
    ).also { it.updateIds(mGroupId, mItemId, mAggrType) }
}

fun Comment.toTopComment(): TopComment {
    return TopComment(
        this.createTime, this.userName, "",
        this.replyCount, if (this.isUserDigg) 1 else 0,
        this.replyToCommentId, this.userAvatar, this.buryCount,
        this.diggCount, this.groupId, this.userId, 0, this.anonymousLikeCount,
        if (this.isUserBury) 1 else 0, this.id, this.text, false,
        this.userAuthInfo, this.status, this.imageList
    )
}

/**
 * Copies fields by serializing the comment to JSON and feeding that JSON to extractFields.
 */
fun Comment.toCommentItem(): CommentItem {
    val item = CommentItem()
    item.extractFields(JsonUtils.toJson(this))
    // KEEP IDs
    item.mItemId = itemId
    item.mGroupId = groupId
    item.mAggrType = aggrType
    return item
}

/**
 * Returns a new list in which each comment whose id equals the reply's target or thread root is
 * replaced by a copy with replyCount shifted by delta. Each element is checked once, so a target
 * that is also the root changes only once.
 */
fun Collection<Comment>.updateReplyCounts(reply: Comment, delta: Int): List<Comment> {
    return toMutableList().apply {
        listIterator().let { iter ->
            while (iter.hasNext()) {
                val item = iter.next()

                if (item.id == reply.replyToCommentId || item.id == reply.threadRootId) {
                    iter.set(Comment(item, replyCount = item.replyCount + delta))
                }
            }
        }
    }.toList()
}

/**
 * Rewrites list in place. Returns true when the result is shorter than the original list.
 */
fun removeComment(list: MutableList<Comment>, comment: Comment): Boolean {
    // filter runs in list order, so a descendant is dropped only if its parent or root was removed
    // earlier. Collecting removed ids makes deeper replies cascade.
    val filtered = if (comment.isTopLevel) {
        val removed = mutableSetOf<Long>()
        list.filter {
            if (it.id == comment.id
                    || removed.contains(it.replyToCommentId)
                    || removed.contains(it.threadRootId)) {
                removed.add(it.id)
                false
            } else {
                true
            }
        }

    } else {
        // Remove the specific reply
        list.filter {
            it.id != comment.id
        }.map {
            if (it.id == comment.threadRootId || it.id == comment.replyToCommentId) {
                Comment(it, replyCount = it.replyCount - 1)
            } else {
                it
            }
        }
    }
    val deleted = list.size > filtered.size
    list.clear()
    list.addAll(filtered)
    return deleted
}

/**
 * Updates reply counts first, then inserts the reply directly after its target. Returns false when
 * the target is absent; the counts have already changed by then.
 */
fun insertReply(list: MutableList<Comment>, reply: Comment): Boolean {
    list.updateReplyCounts(reply, 1).let {
        if (it != list) {
            list.clear()
            list.addAll(it)
        }
    }

    val pos = list.indexOfFirst {
        it.id == reply.replyToCommentId
    }
    if (pos >= 0) {
        list.add(pos + 1, reply)
        return true
    }
    return false
}

/**
 * Replaces every element whose id matches, not just the first, and reports whether any element
 * matched.
 */
fun replaceComment(replies: MutableList<Comment>, comment: Comment): Boolean {
    var replaced = false
    val iterator = replies.listIterator()
    while (iterator.hasNext()) {
        if (iterator.next().id == comment.id) {
            iterator.set(comment)
            replaced = true
        }
    }
    return replaced
}

fun Comment.replyPrefix(): String {
    return if (this.isTopLevel) {
        ""
    } else {
        "@" + this.userName + " "
    }
}

fun bindCommentImage(
    vh: ViewGroup?,
    comment: Comment
) {
    // Uses the first image, or null when the list is null or empty.
    val image = comment.imageList?.getOrNull(0)
    bindImage(vh, image)
}

fun bindImage(
    vh: ViewGroup?,
    image: BzImage?
) {
    // Only the first child is used, and only when it is a CommentImageView; with no children or
    // another view type, nothing happens.
    vh?.takeIf { it.childCount > 0 }?.getChildAt(0)?.let {
        // set the photo
        (it as? CommentImageView)?.loadImage(
            image
        )
    }
}

/**
 * Shows or hides the picture and GIF buttons from the current DisplaySettings flags. A null view
 * or a missing button is skipped.
 */
fun View?.updateMediaIcons() {
    this?.findViewById<View>(R.id.comment_bar_picture)?.visibility =
            if (DisplaySettings.getInstance().isUploadPicEnabled) View.VISIBLE else View.GONE

    this?.findViewById<View>(R.id.comment_bar_gif)?.visibility =
            if (DisplaySettings.getInstance().isUploadGifEnabled) View.VISIBLE else View.GONE
}

/**
 * Starts BrowserActivity with the parsed URL as the intent data.
 */
fun openUrlInBrowser(context: Context, Url: String) {
    val intent = Intent(context, BrowserActivity::class.java)
    intent.data = Uri.parse(Url)
    context.startActivity(intent)
}
