/*
 * A row holder for one GIF. It inflates gif_view as the holder's item view, loads the bound item
 * into gif_image, and routes taps on that image to the presenter's onGifSelected.
 */
package com.ss.android.application.article.comment.gif.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.gif.presenter.GifPresenter
import com.ss.android.article.pagenewark.R
import com.ss.android.giphy.model.GiphyImage
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.gif_view.*

class GifViewHolder(inflate: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflate.inflate(R.layout.gif_view, parent, false)), LayoutContainer {

    // A fresh click listener is set on every bind, so a recycled holder reports the item it now
    // shows rather than the one it showed before.
    fun bind(item: GiphyImage, presenter: GifPresenter) {
        gif_image.loadGif(item)
        gif_image.setOnClickListener {
            presenter.onGifSelected(item)
        }
    }

    // Returning itemView lets the synthetic gif_image lookup resolve against this row's own view.
    override val containerView: View?
        get() = itemView
}
