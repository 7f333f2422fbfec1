/*
 * Works as a load-more trigger: binding the placeholder row starts its spinner and asks the
 * presenter to refresh.
 */
package com.ss.android.article.community.user.block.view

import android.view.View
import com.ss.android.article.community.user.block.presenter.BlockListContract
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.block.user.BlockItem
import com.ss.android.buzz.feed.FeedViewHolder
import com.ss.android.uilib.base.CircularProgressView

class LikesHasMoreViewHolder(
  private val rootView: View,
  private val presenter: BlockListContract.Presenter
) : FeedViewHolder<BlockItem.EmptyBlockUser>(rootView) {

  /**
   * Runs on every bind, so a rebound row starts the spinner again and calls refresh again.
   */
  fun bind(data: BlockItem.EmptyBlockUser) {
    rootView.findViewById<CircularProgressView>(R.id.loading).startLoading()
    presenter.refresh()
  }

  override fun onViewDetached() {}

  fun onViewAttached() {}
}
