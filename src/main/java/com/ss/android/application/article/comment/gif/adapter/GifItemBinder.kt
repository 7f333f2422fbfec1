/*
 * Binds GiphyImage items into a MultiTypeAdapter list. Each created GifViewHolder inflates its own
 * row, and each bind passes along the one shared GifPresenter, so a tap on any row reaches that
 * presenter.
 */
package com.ss.android.application.article.comment.gif.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.gif.presenter.GifPresenter
import com.ss.android.giphy.model.GiphyImage
import me.drakeet.multitype.ItemViewBinder

class GifItemBinder(private val presenter: GifPresenter) : ItemViewBinder<GiphyImage, GifViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GifViewHolder {
        return GifViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: GifViewHolder, item: GiphyImage) {
        holder.bind(item, presenter)
    }

}
