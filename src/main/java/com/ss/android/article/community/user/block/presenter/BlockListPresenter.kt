/*
 * Loads the blocked-user list page by page and pushes the accumulated list to the view. Unblocking
 * goes from requestUnblock to the view's dialog, then through cancelBlock to the block manager and
 * back to onCancelBlockResult. Both network calls run as coroutines on the main dispatcher, so
 * blocks, itemCount and hasFooter are only touched on the main thread.
 */
package com.ss.android.article.community.user.block.presenter

import android.content.Context
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.block.user.BlockItem
import com.ss.android.buzz.block.user.BlockUserList
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.toCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BlockListPresenter(val mContext: Context,
                         val mBlockListView: BlockListContract.View2,
                         private val mEventParamHelper: EventParams,
                         val mBlockManager: BuzzBlockManager): BlockListContract.Presenter {

    /**
     * Offset for the next page request; it grows by the number of users each page returns, e.g.
     * two full pages of 15 give 30.
     */
    var itemCount = 0
    val pageSize = 15
    private val blocks = ArrayList<BlockItem>()
    /**
     * True when the last element of blocks is an EmptyBlockUser placeholder marking that more
     * pages exist.
     */
    private var hasFooter = false


    override fun loadBlockList() {
      GlobalScope.launch(mContext.toCoroutineContext() + Dispatchers.Main) {
        val blockList = mBlockManager.loadBlockListAsync(mContext, itemCount, pageSize).await()
        applyBlockList(blockList)
      }
    }

    private fun applyBlockList(btForumList: BlockUserList?) {
      val blockUserList = btForumList?.blockUsers
      // Drop the previous "has more" placeholder before appending the new page
      if (hasFooter && blocks.size > 0) {
        blocks.removeAt(blocks.size - 1)
        hasFooter = false
      }

      if (!blockUserList.isNullOrEmpty()) {
        itemCount += blockUserList.size
        blocks.addAll(blockUserList)
      }
      // For example, a page of 15 users with hasMore set gives 15 rows plus one placeholder, which
      // the next call strips before appending the following page.
      if (btForumList?.hasMore == true) {
        blocks.add(BlockItem.EmptyBlockUser())
        hasFooter = true
      }
      mBlockListView.showBlockList(blocks)
    }

    override fun cancelBlock(blockUser: BlockItem.BlockUser) {
      GlobalScope.launch(mContext.toCoroutineContext() + Dispatchers.Main) {
        val baseResp = mBlockManager.doCancelBlock(mContext, blockUser).await()
        // A null response is reported to the view as a failure.
        if(baseResp != null) {
          mBlockListView.onCancelBlockResult(baseResp.isSuccess, blockUser)
        } else {
          mBlockListView.onCancelBlockResult(false, blockUser)
        }
      }
    }

    override fun requestUnblock(blockUser: BlockItem.BlockUser) {
      mBlockListView.showUnblockDialog(blockUser)
    }

    override fun refresh() {
      loadBlockList()
    }
}
