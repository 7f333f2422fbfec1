package com.ss.android.gif

import com.ss.android.giphy.model.GiphyImage

/**
 * What the GIF picker loads through: the trending list and keyword search, answered on a callback.
 */
interface GifContract {
    interface GifListCallback {
        fun onGifListLoaded(success: Boolean, gifList: List<GiphyImage>)
    }

    interface IGifModel {
        fun loadGifs(callBack: GifListCallback)

        fun searchGifs(key: String, callBack: GifListCallback)
    }
}
