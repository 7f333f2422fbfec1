/*
 * Common base for the comment list's multitype ItemViewBinder classes. It stores only the display
 * type, which subclasses may read to choose a view holder.
 */
package com.ss.android.application.article.comment.list.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.list.CommentListDisplayType
import me.drakeet.multitype.ItemViewBinder

abstract class BaseCommentAdapter<T, VH : RecyclerView.ViewHolder>(
    val displayType:
        CommentListDisplayType) : ItemViewBinder<T, VH>()
