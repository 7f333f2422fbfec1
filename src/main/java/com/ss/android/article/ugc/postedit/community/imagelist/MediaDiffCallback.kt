/*
 * Tracks two snapshots of the media list for DiffUtil: submitList moves the current list into the
 * old slot and installs the new one, so it must be called once before each diff is computed. Media
 * items match by equality, any two add placeholders always match, and everything else matches only
 * by reference.
 */
package com.ss.android.article.ugc.postedit.community.imagelist

import androidx.recyclerview.widget.DiffUtil
import com.ss.android.article.ugc.postedit.community.imagelist.item.AddPlaceholder
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService

class MediaDiffCallback : DiffUtil.Callback() {
    private var oldList: List<Any> = emptyList()
    /**
     * Starts as the same empty list, so the first submitList diffs from an empty list to the
     * submitted data.
     */
    private var newList: List<Any> = oldList

    fun submitList(data: List<Any>) {
        // The list from the previous call becomes the old side; a second call before diffing would
        // lose the snapshot in between.
        oldList = newList
        newList = data
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Item contents are never reported as changed
        return true
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        if (old is IUgcMediaPostLaunchService.MediaItem && new is IUgcMediaPostLaunchService.MediaItem) {
            return old == new
        }
        // Each placeholder instance counts as the same item, so replacing it with a fresh
        // AddPlaceholder is not treated as a removal plus an insertion.
        if (old is AddPlaceholder && new is AddPlaceholder) {
            return true
        }
        return old === new
    }
}
