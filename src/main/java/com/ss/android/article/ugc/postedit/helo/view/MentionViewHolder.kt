/*
 * Holder for the mention row: inflates ugc_post_edit_mention_item against the parent without
 * attaching it, since RecyclerView attaches item views itself.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

class MentionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
                inflater.inflate(
                        R.layout.ugc_post_edit_mention_item,
                        parent,
                        false
                )
        )
