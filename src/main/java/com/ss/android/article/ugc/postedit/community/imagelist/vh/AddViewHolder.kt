/*
 * View holder for the add tile: it inflates the add layout and reports taps anywhere on the tile
 * to an OnAddClickListener.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.vh

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

class AddViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.ugc_post_edit_multi_image_rv_add_item,
        parent,
        false
    )
) {
    private var listener: OnAddClickListener? = null

    init {
        // The listener is read when the tap happens, so setListener may come after construction;
        // taps before it is set do nothing.
        itemView.setOnClickListener {
            listener?.onAddClick()
        }
    }

    fun setListener(listener: OnAddClickListener) {
        this.listener = listener
    }

    interface OnAddClickListener {
        fun onAddClick()
    }

}
