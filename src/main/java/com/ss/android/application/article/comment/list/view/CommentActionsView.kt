/*
 * Binds one comment's action row: the time, the reply count, delete or report, and a Giphy tag.
 * All child views are looked up once from rootView and are all null when rootView is null. bind
 * must run before setReportVisible, because bind resets the report views on every call.
 */
package com.ss.android.application.article.comment.list.view

import android.view.View
import android.widget.TextView
import com.ss.android.R
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.openUrlInBrowser
import com.ss.android.utils.app.RelativeTimeFormatter
import com.ss.android.utils.kit.string.StringUtils

/**
 * Each lookup below uses a safe call, so a null rootView leaves every field null, and every later
 * access is a no-op.
 */
class CommentActionsView(val rootView: View?) {
  private val timeView = rootView?.findViewById<TextView>(R.id.time)
  private val commentCountView = rootView?.findViewById<TextView>(com.ss.android.article.pagenewark.R.id.comment_count)
  private val dotBeforeReplyView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.dot_before_reply)
  private val deleteView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.delete)
  private val dotBeforeDeleteView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.dot_before_delete)
  private val reportView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.report)
  private val dotBeforeReportView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.dot_before_report)
  private val dotBeforeGiphyTagView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.dot_before_giphy_tag)
  private val giphyTagView = rootView?.findViewById<View>(com.ss.android.article.pagenewark.R.id.giphy_tag)

  fun bind(comment: Comment, canDelete: Boolean,
           actionListener: CommentActionListener) {
    // When rootView is null, nothing is bound and no listeners are attached.
    val root = rootView ?: return

    // Listeners are set again on each bind and replace the earlier ones, so a recycled row always
    // reports its current comment.
    commentCountView?.setOnClickListener { actionListener.onReplyClick(comment) }
    deleteView?.setOnClickListener { actionListener.onDeleteClick(comment) }
    reportView?.setOnClickListener { actionListener.onReportClick(comment) }
    giphyTagView?.setOnClickListener {
      openUrlInBrowser(root.context, "https://giphy.com/")
    }

    val time = RelativeTimeFormatter(root.context).format(root.context, comment.createTime)
    // The time and its dot are hidden together when createTime is zero or negative, or when the
    // formatter returns an empty string.
    if (comment.createTime <= 0 || StringUtils.isEmpty(time)) {
      timeView?.visibility = View.GONE
      dotBeforeReplyView?.visibility = View.GONE
    } else {
      timeView?.text = time
      timeView?.visibility = View.VISIBLE
      dotBeforeReplyView?.visibility = View.VISIBLE
    }
    // A zero count shows the plain reply label, clears the padding and unselects the view, which
    // lets a selector style the two states differently.
    if (comment.replyCount == 0) {
      commentCountView?.text = root.context?.getString(R.string.reply)
      commentCountView?.setPadding(0, 0, 0, 0)
      commentCountView?.isSelected = false
    } else {
      // A count of 3 picks the plural form for 3 and fills it with ArticleUtils.formatCount of 3L.
      // The padding is not changed in this branch.
      commentCountView?.text =
          root.resources.getQuantityString(R.plurals.replies_with_param,
              comment.replyCount,
              ArticleUtils.formatCount(root.context,
                  comment.replyCount.toLong()))
      commentCountView?.isSelected = true
    }
    // Delete and report are mutually exclusive, and each is shown or hidden together with its
    // leading dot.
    if (canDelete) {
      dotBeforeDeleteView?.visibility = View.VISIBLE
      deleteView?.visibility = View.VISIBLE
      dotBeforeReportView?.visibility = View.GONE
      reportView?.visibility = View.GONE
    } else {
      dotBeforeDeleteView?.visibility = View.GONE
      deleteView?.visibility = View.GONE
      dotBeforeReportView?.visibility = View.VISIBLE
      reportView?.visibility = View.VISIBLE
    }

    // The tag depends only on the first image: it shows when that image isGif, and a null or empty
    // list hides it.
    if (comment.imageList.isNullOrEmpty()) {
      dotBeforeGiphyTagView?.visibility = View.GONE
      giphyTagView?.visibility = View.GONE
    } else {
      dotBeforeGiphyTagView?.visibility = if (comment.imageList[0].isGif()) View.VISIBLE else View.GONE
      giphyTagView?.visibility = if (comment.imageList[0].isGif()) View.VISIBLE else View.GONE
    }
  }

  /**
   * Overrides the report visibility chosen by bind, so it has an effect only when called after
   * bind.
   */
  fun setReportVisible(visible: Boolean) {
    reportView?.visibility = if (visible) View.VISIBLE else View.GONE
    dotBeforeReportView?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  interface CommentActionListener {
    fun onReplyClick(comment: Comment)

    fun onDeleteClick(comment: Comment)

    fun onReportClick(comment: Comment)
  }
}
