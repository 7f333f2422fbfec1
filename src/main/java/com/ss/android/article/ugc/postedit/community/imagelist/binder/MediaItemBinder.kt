/*
 * Binder for MediaItem entries. It chooses the view holder class from ugcType when a holder is
 * created, attaches the shared MediaItemListener to that holder, and then hands each item to the
 * holder's bind. Because both holder classes extend BaseMediaViewHolder, the binder never needs to
 * know which one it is working with.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.postedit.community.imagelist.vh.BaseMediaViewHolder
import com.ss.android.article.ugc.postedit.community.imagelist.vh.MediaItemListener
import com.ss.android.article.ugc.postedit.community.imagelist.vh.MediaViewHolder
import com.ss.android.article.ugc.postedit.community.imagelist.vh.VideoItemViewHolder
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem
import me.drakeet.multitype.ItemViewBinder

class MediaItemBinder(
    private val listener: MediaItemListener,
    private var ugcType: UgcType
) : ItemViewBinder<MediaItem, BaseMediaViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BaseMediaViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: BaseMediaViewHolder, item: MediaItem) {
        bindMediaItem(holder, item)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseMediaViewHolder {
        // The video chooser gets VideoItemViewHolder; the picture chooser and every other type get
        // MediaViewHolder.
        return when(ugcType) {
            UgcType.LOCAL_MEDIA_CHOOSER_PIC ->  MediaViewHolder(inflater, parent).also { holder ->
                holder.setListener(listener)
            }
            UgcType.LOCAL_MEDIA_CHOOSER_VIDEO -> VideoItemViewHolder(inflater,parent).also {
                holder ->
                holder.setListener(listener)
            }
            else -> MediaViewHolder(inflater, parent).also { holder ->
                holder.setListener(listener)
            }
        }
    }

    protected fun bindMediaItem(holder: BaseMediaViewHolder, item: MediaItem) {
        // All loading and sizing happens inside the holder; the binder only passes the item
        // through.
        holder.bind(item)
    }
}
