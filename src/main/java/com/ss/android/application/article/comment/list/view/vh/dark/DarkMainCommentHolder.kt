/*
 * Dark variant of the main comment row: a MainCommentViewHolder built on the dark main comment
 * layout, inflated without attaching it to the parent.
 */
package com.ss.android.application.article.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.view.vh.reply.MainCommentViewHolder
import com.ss.android.article.pagenewark.R

class DarkMainCommentHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MainCommentViewHolder(inflater.inflate(R.layout.comment_list_main_comment_dark, parent, false))
