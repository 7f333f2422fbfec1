/*
 * Inflates the repost section row and looks up its views once in init: the mention-aware title
 * editor, the remaining-length hint, and the original post's text and image.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.edittext.at.MentionEditText

class RepostSectionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
  RecyclerView.ViewHolder(
    inflater.inflate(
      R.layout.ugc_post_edit_repost_section,
      parent,
      false
    )
  ) {

  /**
   * The title editor that RepostSectionBinder fills with mentions and watches for edits and
   * trigger characters.
   */
  val editText: MentionEditText

  val titleHintView: TextView

  val originTextView: TextView

  val originImageView: SSImageView

  init {
    editText = itemView.findViewById(R.id.publishImageTitleET)
    titleHintView = itemView.findViewById(R.id.publishTitleHint)
    originTextView = itemView.findViewById(R.id.publishRepostOriginTv)
    originImageView = itemView.findViewById(R.id.publishRepostOriginIv)
  }
}
