/*
 * Keeps the previous and current topic lists for DiffUtil. Each setItems call moves the current
 * list into the old slot and stores the given data as the new list, so a diff always compares the
 * last two calls. Contents are compared with equals.
 */
package com.ss.android.article.community.feed.card.topicrecommend.util

import androidx.recyclerview.widget.DiffUtil
import com.ss.android.buzz.BuzzTopic

class TopicItemsDiffCallBack : DiffUtil.Callback() {
    private val oldList = mutableListOf<BuzzTopic>()
    private val newList = mutableListOf<BuzzTopic>()

    /**
     * The old list must be copied from newList before newList is cleared. On the first call the
     * old list stays empty, so every item counts as inserted.
     */
    fun setItems(data: List<BuzzTopic>) {
        oldList.clear()
        oldList.addAll(newList)
        newList.clear()
        newList.addAll(data)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // bound property references are equal when their receivers are equal
        return oldList[oldItemPosition]::javaClass == newList[newItemPosition]::javaClass
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Called only for pairs that areItemsTheSame accepted; equal topics produce no change event.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
