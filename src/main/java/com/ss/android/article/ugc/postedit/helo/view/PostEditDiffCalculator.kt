package com.ss.android.article.ugc.postedit.helo.view

import androidx.recyclerview.widget.DiffUtil
import com.ss.android.article.ugc.postedit.helo.bean.PostEditItem

/**
 * Works out how the post page's item list changed since the last update: update() takes a copy
 * of the new list, calculateDiff() compares it with the copy before (an item is the same row when
 * it is the same object, its content the same when equal).
 */
class PostEditDiffCalculator {
    private var oldItems: List<PostEditItem> = emptyList()
    private var newItems: List<PostEditItem> = emptyList()

    fun update(items: List<PostEditItem>): PostEditDiffCalculator {
        newItems = items.toList()
        return this
    }

    fun calculateDiff(): DiffUtil.DiffResult {
        val before = oldItems
        val after = newItems
        oldItems = after
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = before.size

            override fun getNewListSize() = after.size

            override fun areItemsTheSame(oldPos: Int, newPos: Int) = before[oldPos] === after[newPos]

            override fun areContentsTheSame(oldPos: Int, newPos: Int) = before[oldPos] == after[newPos]
        })
    }
}
