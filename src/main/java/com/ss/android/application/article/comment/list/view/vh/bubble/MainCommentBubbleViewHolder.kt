/*
 * Shows the top comment of a thread as a bubble, with a like count label and a list of users who
 * liked it. bindDigAction draws the like state without animation, then wires the like area: a tap
 * sends a like event for a new like and runs the change through SignInGuardHelper. When
 * animateLikeState from the parent succeeds, the icon text, the count label and the item's
 * likeUsers list are refreshed. updateSelfComment edits the shared likeUsers list on the item in
 * place and redraws it through bindLikeUsers, so the list stays in step with the like state held
 * on the same comment object.
 */
package com.ss.android.application.article.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.CommentLikeEvent
import com.ss.android.application.article.comment.list.detail.model.CommentDetailResp
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.list.view.viewholder.ReplyViewHolder.ReplyActionListener
import com.ss.android.application.article.comment.list.view.vh.reply.MainCommentViewHolder
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.article.pagenewark.R

class MainCommentBubbleViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MainCommentViewHolder(inflater.inflate(R.layout.comment_list_main_comment_bubble, parent, false)) {

    private val diggLayout: View? = itemView.findViewById(R.id.digg_layout)
    private val digCount: TextView? = itemView.findViewById(R.id.dig_count)

    fun getDigCountView(): TextView? = digCount

    override fun bindDigAction(data: CommentListMainCommentItem, callback: ReplyActionListener) {
        val comment = data.comment
        // Binding never animates, and the icon text is blanked because the number is shown in the
        // separate digCount label.
        digView?.setSelectedWithAnim(comment.isUserDigg, false)
        digView?.text = ""

        digCount?.run {
            this.isSelected = comment.isUserDigg
            this.text =
                ArticleUtils.formatCount(this@MainCommentBubbleViewHolder.itemView.context, comment.diggCount.toLong())
        }

        diggLayout?.setOnClickListener {
            // The like event fires only when the comment is not yet liked, and it fires before
            // sign-in is checked.
            if (!comment.isUserDigg) {
                CommentLikeEvent(comment, callback.getStatistics())
                    .send()
            }
            SignInGuardHelper.guardAction(
                "comment_like",
                null,
                digView!!.context,
                callback.getStatistics(),
                object : SignInCallback {
                    override fun onCancel(enterFrom: String?) {}

                    override fun onAction(view: View?, enterFrom: String?) {
                        if (animateLikeState(comment, callback)) {
                            digView!!.text = ""
                            // The count is read after animateLikeState has run, so the label and
                            // updateSelfComment see the comment's updated state.
                            val diggCount = comment.diggCount.toLong()
                            getDigCountView()?.run {
                                this.isSelected = comment.isUserDigg
                                this.text = ArticleUtils.formatCount(
                                    this@MainCommentBubbleViewHolder.itemView.context,
                                    diggCount
                                )
                            }
                            updateSelfComment(data, comment.isUserDigg, callback)
                        }
                    }
                })
        }
    }

    // Keeps the signed-in user's entry in the like list in step with the like state.
    private fun updateSelfComment(
        data: CommentListMainCommentItem,
        isUserDigg: Boolean,
        callback: ReplyActionListener
    ) {
        val accountManager = SpipeData.instance()
        // Users who are not signed in have no entry of their own to add or remove, so the list is
        // left as is.
        if (!accountManager.isLoggedIn) {
            return
        }

        // Example: the list [A, B] becomes [U, A, B] when signed-in user U likes, and nothing
        // changes or rebinds if U is already there. Unliking removes every entry with U's id and
        // always rebinds, even if none was found.
        if (isUserDigg) {
            val self = data.likeUsers.firstOrNull { it.id == SpipeData.instance().userId }
            if (self == null) {
                data.likeUsers.add(
                    0, CommentDetailResp.DiggUser(
                        SpipeData.instance().userId,
                        SpipeData.instance().userName,
                        SpipeData.instance().avatarUrl, false
                    )
                )

                bindLikeUsers(data.likeUsers, data.comment, callback)
            }
        } else {
            data.likeUsers.removeAll { it.id == SpipeData.instance().userId }
            bindLikeUsers(data.likeUsers, data.comment, callback)
        }
    }

}
