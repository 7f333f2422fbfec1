package com.ss.android.giphy.model

/**
 * One GIF of a giphy search: its size, its preview and still URLs, and the URL of the GIF that a
 * comment sends.
 */
class GiphyImage(
        val width: Int,
        val height: Int,
        private val url: String?,
        val id: String?,
        val stillImgUrl: String?,
        val gifUrl: String
) {
    /**
     * The preview the picker shows.
     */
    fun getUrl(): String? = url

    /**
     * Where the picker saved the GIF on the device; the comment uploads that file.
     */
    private var localPath: String? = null

    fun setLocalPath(path: String) {
        localPath = path
    }

    fun getLocalPath(): String? = localPath

    /**
     * What the compose box shows: the GIF that will be sent.
     */
    val imageUrl: String
        get() = gifUrl
}
