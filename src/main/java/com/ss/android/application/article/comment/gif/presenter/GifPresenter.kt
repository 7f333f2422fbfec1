/*
 * Sits between the GIF dialog and the GIF model. Load and search requests go straight to a model
 * taken once from GiphyInitUtils when the presenter is built, and results come back through the
 * caller's GifListCallback. Taps on a GIF are forwarded to the Callback given at construction.
 */
package com.ss.android.application.article.comment.gif.presenter

import com.ss.android.gif.GifContract.GifListCallback
import com.ss.android.gif.GifContract.IGifModel
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.giphy.util.GiphyInitUtils

class GifPresenter(private val callback: GifPresenterContract.Callback) : IGifModel {

    private val model = GiphyInitUtils.getGifModel()

    override fun loadGifs(callBack: GifListCallback) {
        model.loadGifs(callBack)
    }

    fun onGifSelected(item: GiphyImage) {
        callback.onGifSelected(item)
    }

    override fun searchGifs(key: String, callBack: GifListCallback) {
        model.searchGifs(key, callBack)
    }
}
