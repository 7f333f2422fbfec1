/*
 * Dark reply row that reuses ReplyItemViewHolder with the dark reply layout.
 */
package com.ss.android.application.article.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.view.vh.reply.ReplyItemViewHolder
import com.ss.android.article.pagenewark.R

class DarkReplyItemHolder(inflater: LayoutInflater, parent: ViewGroup)
    : ReplyItemViewHolder(inflater.inflate(R.layout.comment_list_reply_item_dark, parent, false)){

    /**
     * Returns a color resource id, not a resolved color value, so the base class gets the dark
     * reply content color.
     */
    override val color: Int
        get() = com.ss.android.media.R.color.reply_content_color_dark
}
