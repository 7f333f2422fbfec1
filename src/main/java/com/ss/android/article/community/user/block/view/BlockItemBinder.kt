/*
 * Connects the multitype adapter's BlockUser items to BlockUserViewHolder rows: each new holder
 * gets the inflated block_item_view layout plus the shared activity and presenter, and binding
 * passes the item straight to holder.bind.
 */
package com.ss.android.article.community.user.block.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.community.user.block.presenter.BlockListContract
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.block.user.BlockItem
import me.drakeet.multitype.ItemViewBinder

class BlockItemBinder(
  private val activity: Activity,
  private val presenter: BlockListContract.Presenter
) : ItemViewBinder<BlockItem.BlockUser, BlockUserViewHolder>() {

  /**
   * Inflating with attachToRoot false leaves adding the row to parent to the adapter.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BlockUserViewHolder =
    BlockUserViewHolder(activity, inflater.inflate(R.layout.block_item_view, parent, false), presenter)

  override fun onBindViewHolder(holder: BlockUserViewHolder, user: BlockItem.BlockUser) =
    holder.bind(user)
}
