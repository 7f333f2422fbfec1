/*
 * A RecyclerView that owns a single MultiTypeAdapter, exposes it through getAdapter, and removes
 * unblocked users from it, notifying its callback once the list is empty.
 */
package com.ss.android.article.community.user.block.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.block.user.BlockItem
import me.drakeet.multitype.MultiTypeAdapter

class BuzzBlockRecyclerView: RecyclerView {
  private val adapter = MultiTypeAdapter()

  constructor(context: Context) : super(context){
    setAdapter(adapter)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
    setAdapter(adapter)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
    setAdapter(adapter)
  }

  interface Callback {
    fun onAllBlocksRemoved()
  }

  /**
   * Must be set through setCallBack before removeBlockUser empties the list; otherwise reading it
   * throws.
   */
  lateinit var callback: Callback

  override fun getAdapter(): MultiTypeAdapter {
    return adapter
  }

  fun setCallBack(callBack: Callback) {
    this.callback = callBack
  }

  fun removeBlockUser(blockUser: BlockItem.BlockUser) {
    val index = adapter.items.indexOf(blockUser)
    if(index >= 0) {
      adapter.items.removeAt(index)
      adapter.notifyItemRemoved(index)
      // Rows after the removed one shift position. For example, removing index 2 from 6 items
      // rebinds the 3 rows now at positions 2 to 4.
      adapter.notifyItemRangeChanged(index, adapter.items.size - index)
      if(adapter.items.size == 0) {
        callback.onAllBlocksRemoved()
      }
    }
  }

}
