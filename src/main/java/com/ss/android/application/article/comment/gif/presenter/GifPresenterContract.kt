/*
 * Declares the callback a GifPresenter uses to report a chosen GIF.
 */
package com.ss.android.application.article.comment.gif.presenter

import com.ss.android.giphy.model.GiphyImage

interface GifPresenterContract {
    interface Callback {
        fun onGifSelected(item: GiphyImage)
    }
}
