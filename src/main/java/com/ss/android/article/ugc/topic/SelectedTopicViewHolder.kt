/*
 * Row holder for one selected topic. bind writes the topic name into the title view and puts the
 * given listener on the delete icon.
 */
package com.ss.android.article.ugc.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.BuzzTopic
import com.ss.android.ugc.common.R
import kotlinx.android.extensions.LayoutContainer

class SelectedTopicViewHolder(inflater: LayoutInflater, container: ViewGroup) :
  RecyclerView.ViewHolder(inflater.inflate(R.layout.topic_horizontal_list_item, container, false)),
  LayoutContainer {
  override val containerView: View
    get() = itemView

  fun bind(buzzTopic: BuzzTopic, onClickListener: View.OnClickListener) {
    // Views are looked up on every bind rather than cached. Each bind replaces the delete
    // listener, so a recycled row never keeps an earlier topic's handler.
    containerView.run {
      val textView: TextView = findViewById(R.id.topic_list_item_title_view)
      textView.text = buzzTopic.name
      val deleteImageView: AppCompatImageView =
        findViewById(R.id.topic_list_item_delete_view)
      deleteImageView.setOnClickListener(onClickListener)
    }
  }
}
