/*
 * Inflates the topic bar row and looks up its topic list, empty-state tip and add-topic view once,
 * when the holder is built, so every bind reuses the same views.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

class TopicBarViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
  RecyclerView.ViewHolder(
    inflater.inflate(
      R.layout.ugc_post_edit_topic_bar_section,
      parent,
      false
    )
  ) {

  val topicsRecyclerView = itemView.findViewById<RecyclerView>(R.id.ugcPostEditTopicBarRecyclerView)

  val topicsAddTipView = itemView.findViewById<View>(R.id.ugcPostEditTopicBarTipView)

  val topicsSearchView = itemView.findViewById<View>(R.id.ugcPostEditTopicBarSearchView)

}
