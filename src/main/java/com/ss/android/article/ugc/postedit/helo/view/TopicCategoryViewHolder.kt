/*
 * Inflates a topic category row without attaching it to the parent and looks up its icon and title
 * views once, for TopicCategoryBinder to fill on each bind.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import com.ss.android.uilib.base.SSImageView

class TopicCategoryViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
  RecyclerView.ViewHolder(
    inflater.inflate(
      R.layout.ugc_post_edit_topic_category_list_data_item,
      parent,
      false
    )
  ) {

  val iconImageView = itemView.findViewById<SSImageView>(R.id.iconImageView)

  val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
}
