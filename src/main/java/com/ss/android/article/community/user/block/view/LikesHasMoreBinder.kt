/*
 * Renders the EmptyBlockUser placeholder row of the block list with likes_has_more_view; every
 * holder shares the one presenter, and binding just forwards the item to
 * LikesHasMoreViewHolder.bind, where the refresh is started.
 */
package com.ss.android.article.community.user.block.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.community.user.block.presenter.BlockListContract
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.block.user.BlockItem
import me.drakeet.multitype.ItemViewBinder

class LikesHasMoreBinder(private val presenter: BlockListContract.Presenter)
  : ItemViewBinder<BlockItem.EmptyBlockUser, LikesHasMoreViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LikesHasMoreViewHolder =
      LikesHasMoreViewHolder(inflater.inflate(R.layout.likes_has_more_view, parent, false), presenter)

  override fun onBindViewHolder(holder: LikesHasMoreViewHolder, item: BlockItem.EmptyBlockUser) =
    holder.bind(item)
}
