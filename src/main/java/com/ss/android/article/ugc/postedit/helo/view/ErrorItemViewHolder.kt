/*
 * Holds the inflated error row, which is sized against the parent but not attached to it, because
 * RecyclerView attaches rows itself.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

class ErrorItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
  RecyclerView.ViewHolder(
    inflater.inflate(
      R.layout.ugc_post_edit_topic_category_error_item,
      parent,
      false
    )
  )
