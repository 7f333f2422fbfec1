/*
 * Builds a new GIF model on each call, wrapping a new GiphyGifLoader. GiphyModel turns the
 * picker's IGifModel calls into Provider calls and relays each result back through an adapter
 * callback.
 */
package com.ss.android.giphy.util

import com.giphy.impl.GiphyGifLoader
import com.ss.android.gif.GifContract
import com.ss.android.gif.GifService
import com.ss.android.giphy.model.GiphyImage

/**
 * Hands out the GIF model: trending GIFs and searches go to the giphy loader.
 */
object GiphyInitUtils {

    @JvmStatic
    fun getGifModel(): GifContract.IGifModel = GiphyModel(GiphyGifLoader())

    private class GiphyModel(private val provider: GifService.Provider) : GifContract.IGifModel {
        override fun loadGifs(callBack: GifContract.GifListCallback) {
            provider.trending(forward(callBack))
        }

        override fun searchGifs(key: String, callBack: GifContract.GifListCallback) {
            provider.search(key, forward(callBack))
        }

        // Adapts GifService.Callback to GifListCallback, passing the success flag and the list
        // through unchanged.
        private fun forward(callBack: GifContract.GifListCallback) = object : GifService.Callback {
            override fun onResult(success: Boolean, gifs: List<GiphyImage>) {
                callBack.onGifListLoaded(success, gifs)
            }
        }
    }
}
