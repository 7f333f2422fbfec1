package com.giphy.impl

import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.LangType
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.models.enums.RatingType
import com.giphy.sdk.core.network.api.CompletionHandler
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.response.ListMediaResponse
import com.ss.android.gif.GifService
import com.ss.android.giphy.model.GiphyImage

class GiphyGifLoader : GifService.Provider {

    private val tag = "GiphyClient"
    private val client = GPHApiClient("YOUR_GIPHY_API_KEY")

    override fun search(query: String, callback: GifService.Callback) {
        // Requests the first 50 results from offset 0, G-rated, English.
        client.search(
            query,
            MediaType.gif,
            50,
            0,
            RatingType.g,
            LangType.english,
            object : CompletionHandler<ListMediaResponse> {
                // An error or missing data reports failure with an empty list.
                override fun onComplete(result: ListMediaResponse?, e: Throwable?) {
                    if (result != null && result.getData() != null) {
                        appendGifs(result.getData()!!,callback)
                    } else {
                        callback.onResult(false, mutableListOf<GiphyImage>())
                    }
                }
            }
        )
    }

    override fun trending(callback: GifService.Callback) {
        client.trending(
            MediaType.gif, 50, 0, RatingType.g,
            object : CompletionHandler<ListMediaResponse> {
                override fun onComplete(result: ListMediaResponse?, e: Throwable?) {
                    if (result != null && result.getData() != null) {
                        appendGifs(result.getData()!!,callback)
                    } else {
                        callback.onResult(false, mutableListOf<GiphyImage>())
                    }
                }
            })
    }

    private fun appendGifs(list: List<Media>, result: GifService.Callback) {
        val page = mutableListOf<GiphyImage>()
        for (img in list) {
            toGif(img)?.let {
                page.add(it)
            }
        }
        // Always reports success, even if every item was dropped and the list is empty. The caller
        // gets a new list for each response, which later responses do not touch.
        result.onResult(true, page)
    }

    /**
     * Size and still URL come from the first present rendition: preview (giphy core 1.0.2, the only
     * release served, has no preview_gif rendition, so the first branch reads preview too), then
     * fixedHeight. Media with none of these, or no images, yield null and are skipped. gifUrl
     * always comes from fixedWidthDownsampled, which must be present.
     */
    private fun toGif(img: Media): GiphyImage? {
        if (img.getImages() == null) return null
        return when {
            img.getImages()?.getPreview() != null -> GiphyImage(
                width = img.getImages()?.getPreview()!!.getWidth().toInt(),
                height = img.getImages()?.getPreview()!!.getHeight().toInt(),
                url = img.getImages()?.getPreview()!!.getGifUrl(),
                id = img.getId(),
                stillImgUrl = img.getImages()?.getPreview()!!.getGifUrl(),
                gifUrl = img.getImages()?.getFixedWidthDownsampled()!!.getGifUrl()!!
            )
            img.getImages()?.getPreview() != null -> GiphyImage(
                width = img.getImages()?.getPreview()!!.getWidth().toInt(),
                height = img.getImages()?.getPreview()!!.getHeight().toInt(),
                url = img.getImages()?.getPreview()!!.getGifUrl(),
                id = img.getId(),
                stillImgUrl = img.getImages()?.getPreview()!!.getGifUrl(),
                gifUrl = img.getImages()?.getFixedWidthDownsampled()!!.getGifUrl()!!
            )
            img.getImages()?.getFixedHeight() != null -> GiphyImage(
                width = img.getImages()?.getFixedHeight()!!.getWidth().toInt(),
                height = img.getImages()?.getFixedHeight()!!.getHeight().toInt(),
                url = img.getImages()?.getFixedHeight()!!.getGifUrl(),
                id = img.getId(),
                stillImgUrl = img.getImages()?.getFixedHeight()!!.getGifUrl(),
                gifUrl = img.getImages()?.getFixedWidthDownsampled()!!.getGifUrl()!!
            )
            else -> null
        }
    }

    companion object {

    }
}
