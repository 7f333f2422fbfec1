/*
 * Renders the static mention entry in the multitype post-edit list and forwards every tap on its
 * row to the MentionClickListener given at construction.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.postedit.helo.bean.PlaceholderItem
import me.drakeet.multitype.ItemViewBinder

class MentionItemBinder(
        val onClick: MentionClickListener
) : ItemViewBinder<PlaceholderItem, MentionViewHolder>
        () {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MentionViewHolder {
        return MentionViewHolder(inflater, parent).also {
            // Attached once at creation; since onBindViewHolder binds nothing, recycled rows keep
            // the same action.
            it.itemView.setOnClickListener {
                onClick.onMentionClick()
            }
        }
    }

    override fun onBindViewHolder(holder: MentionViewHolder, item: PlaceholderItem) {
        // The mention entry is static; nothing to bind.
    }

    interface MentionClickListener {
        fun onMentionClick()
    }
}
