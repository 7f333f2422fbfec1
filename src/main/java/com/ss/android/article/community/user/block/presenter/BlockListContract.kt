/*
 * Defines the two sides of the block-list screen: the presenter loads pages and handles unblock
 * requests, and the view renders the list, the confirmation dialog and the outcome of an unblock.
 */
package com.ss.android.article.community.user.block.presenter

import com.ss.android.buzz.block.user.BlockItem

interface BlockListContract {
  interface Presenter {
    fun loadBlockList()
    fun refresh()
    fun cancelBlock(blockUser: BlockItem.BlockUser)
    fun requestUnblock(blockUser: BlockItem.BlockUser)
  }

  interface View2 {
    fun showUnblockDialog(blockUser: BlockItem.BlockUser)
    fun onCancelBlockResult(isSuccess: Boolean, blockUser: BlockItem.BlockUser)
    fun showBlockList(blockList: ArrayList<BlockItem>?)
  }
}
