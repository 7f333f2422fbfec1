/*
 * Callbacks raised by a media tile, each passing the MediaItem the tile currently shows.
 */
package com.ss.android.article.ugc.postedit.community.imagelist.vh

import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem

interface MediaItemListener {
    fun onItemClick(item: MediaItem)

    fun onDeleteClick(item: MediaItem)
}
