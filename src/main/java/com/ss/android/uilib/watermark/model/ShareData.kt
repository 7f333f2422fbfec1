package com.ss.android.uilib.watermark.model

import com.ss.android.buzz.RichSpan

/**
 * The author header of a shared image: avatar URL, author name, the tag shown beside it (the app
 * name), the watermark text type and the author's verify info.
 */
data class ShareHeaderData(
    val icon: String = "",
    val title: String = "",
    val textType: Int = 0,
    val tagText: String = "",
    val type: String? = null
) {
    /** The name shown in the header. */
    val userName: String
        get() = title
}

/**
 * The text of a shared post and its rich spans (mentions, links).
 */
data class ShareContentData(
    val text: String? = null,
    val richSpan: RichSpan? = null
)
