/*
 * Inflates the picture-edit section layout once per holder and looks up its title editor,
 * thumbnail image, placeholder, clear button and character-count hint, which the binder fills and
 * wires for each item.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.bean.MediaEditItem
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.edittext.at.MentionEditText

class PictureEditViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.ugc_post_edit_picture_edit_section, parent, false)) {

    val titleEditView: MentionEditText = itemView.findViewById(R.id.publishImageTitleET)
    val thumbnailImageView: SSImageView = itemView.findViewById(R.id.publishThumbnailIV)
    val thumbnailPlaceholderView: ImageView = itemView.findViewById(R.id.publishThumbnailPlaceholder)
    val thumbnailClearView: View = itemView.findViewById(R.id.publishThumbnailClearView)

    /**
     * Shows the remaining title characters; its visibility and text are set by the binder's
     * updateTitleHint.
     */
    val titleHintView: TextView = itemView.findViewById(R.id.publishTitleHint)

    /**
     * 当前处理的 item
     */
    private var item: MediaEditItem? = null

    /**
     * Called first in each full bind; payload-only binds leave the stored item unchanged.
     */
    fun setItem(item: MediaEditItem) {
        this.item = item
    }

}
