/*
 * Binds one blocked user's avatar, shining label, name and unblock button into a row view, and
 * routes button taps to the presenter.
 */
package com.ss.android.article.community.user.block.view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.community.user.block.presenter.BlockListContract
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.block.user.BlockItem
import com.ss.android.buzz.feed.FeedViewHolder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder

class BlockUserViewHolder(
  private val activity: Activity,
  private val rootView: View,
  val presenter: BlockListContract.Presenter) : FeedViewHolder<BlockItem.BlockUser>(rootView) {


  override fun onViewDetached() {

  }

  fun onViewAttached() {

  }

  fun bind(data: BlockItem.BlockUser) {
    // The avatar loads asynchronously, with a loading placeholder drawable shown until it arrives.
    GlideImageLoader.loadImage(activity, data.avatarUrl, rootView.findViewById<SSImageView>(R.id.user_portrait), com.ss.android.media.R.drawable.headportrait_loading)
    ShiningBinder.bind(rootView.findViewById<ShiningView>(R.id.shining_view), data.displayName)

    rootView.findViewById<TextView>(com.ss.android.media.R.id.user_name).text = data.name
    // A new listener is set on each bind, so a recycled row always unblocks the user it currently
    // shows; the tap only asks the presenter, which opens the confirmation dialog.
    rootView.findViewById<Button>(R.id.unblock).setOnClickListener(object: View.OnClickListener {
      override fun onClick(v: View?) {
        presenter.requestUnblock(data)
      }
    })
  }

}
