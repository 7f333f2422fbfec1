/*
 * Common base for media tile holders, letting a binder create either kind, call setListener once
 * and then bind each item.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem

abstract class BaseMediaViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    abstract fun setListener(listener: MediaItemListener)

    abstract fun bind(data: MediaItem)
}
