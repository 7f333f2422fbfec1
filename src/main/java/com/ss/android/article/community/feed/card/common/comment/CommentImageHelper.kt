/*
 * Fills a comment card's image slot with the first image of an article's top comment. attachTo
 * must run first: it inflates the image layout into the parent's image container and keeps both
 * groups. Until then, bind and bindImage return without doing anything. bind takes the first entry
 * of the article's mGodCommentList and hands it to bindImage. bindImage shows or hides both
 * groups, depending on whether that comment has an image.
 */
package com.ss.android.article.community.feed.card.common.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.comment.bindImage
import com.ss.android.article.pagenewark.R

class CommentImageHelper {
    private var outerContainer: ViewGroup? = null
    private var imageContainer: ViewGroup? = null

    fun attachTo(parentView : View?) {
        // If the parent has no such container, both fields stay null and later binds are no-ops.
        parentView?.findViewById<ViewGroup>(R.id.buzz_comment_image_container)?.run {
            LayoutInflater.from(parentView.context).inflate(R.layout.comment_image_include_hot, this, true)
            imageContainer = this.findViewById(R.id.comment_image_container)
            outerContainer = this
        }
    }

    fun bind(cellRef: CellRef?) {
        cellRef?.run {
            if (outerContainer == null || imageContainer == null) {
                return
            }
            val commentList = this.article.mGodCommentList
            if (commentList.isEmpty()) {
                return
            }
            val topComment = commentList[0]
            bindImage(topComment)
        }
    }

    fun bindImage(topComment: CommentItem) {
        if (outerContainer == null || imageContainer == null) {
            return
        }
        // Null when mImageList is null or empty; otherwise its first image.
        val bzImage = topComment.mImageList?.takeIf {
            it.isNotEmpty()
        }?.let {
            it[0]
        }
        if (bzImage == null) {
            outerContainer?.visibility = View.GONE
            imageContainer?.visibility = View.GONE
        } else {
            outerContainer?.visibility = View.VISIBLE
            imageContainer?.visibility = View.VISIBLE
        }
        // This call runs even when bzImage is null, after both groups have been set to GONE.
        bindImage(imageContainer, bzImage)
    }

}
