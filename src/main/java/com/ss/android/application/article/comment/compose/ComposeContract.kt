/*
 * Defines how a comment composer is bound to its host and model, sends text, image or GIF, and
 * resets.
 */
package com.ss.android.application.article.comment.compose

import com.ss.android.application.article.comment.compose.model.WriteCommentModel
import com.ss.android.giphy.model.GiphyImage

interface ComposeContract {

    fun bind(host: ComposeHost, model: WriteCommentModel)

    suspend fun send(text: String?, imagePath: String?, giphyImage: GiphyImage?): Boolean

    fun reset()

}
