package com.ss.android.share

/**
 * What a feed item shares: its title, description and image, and the ids the share is reported
 * under.
 */
data class ShareItem(
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val imageWeixinQQCircle: String?,
    val groupId: Long,
    val imprId: Long
)
