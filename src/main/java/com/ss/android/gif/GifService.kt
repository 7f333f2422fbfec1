package com.ss.android.gif

import com.ss.android.giphy.model.GiphyImage

/**
 * A source of GIFs (giphy through GiphyGifLoader): trending ones and search results.
 */
interface GifService {
    interface Provider {
        fun search(query: String, callback: Callback)

        fun trending(callback: Callback)
    }

    interface Callback {
        fun onResult(success: Boolean, gifs: List<GiphyImage>)
    }
}
