/*
 * Decides, for a diff of the comment list, which old and new entries are the same row and whether
 * that row's contents changed. An entry matches only one of the same class. Comment items match by
 * comment id, other entries use the base rule, and contents are compared with equals.
 */
package com.ss.android.application.article.comment.list.view.widget

import com.ss.android.application.article.comment.list.item.CommentItemBase
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.utils.ui.BaseDiffCallback

class CommentDiffCallback(dataList: Collection<Any> = emptyList()) : BaseDiffCallback<Any>(dataList) {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = getOldList()[oldItemPosition]
        val newItem = getNewList()[newItemPosition]
        // An old footer never matches, so the diff always treats it as removed and a new one as
        // inserted.
        if (oldItem is FooterLoadingItem) {
            return false
        }
        if (oldItem::class.java != newItem::class.java) {
            return false
        }
        return if (oldItem is CommentItemBase && newItem is CommentItemBase) {
            oldItem.comment.id == newItem.comment.id
        } else {
            super.areItemsTheSame(oldItemPosition, newItemPosition)
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return getOldList()[oldItemPosition] == getNewList()[newItemPosition]
    }
}
