/*
 * Holds one community feed entry built from a BuzzArticle.
 */
package com.ss.android.application.community.feed.data.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzArticle
import com.ss.android.buzz.BuzzAuthor
import com.ss.android.buzz.SourceInfo
import com.ss.android.share.ShareItem

class CommunityFeedItem(
    @SerializedName("group_id") private val groupId: Long,
    @SerializedName("item_id") private val itemId: Long,
    @SerializedName("author") var user: BuzzAuthor?,
    @SerializedName("publish_time") private var publishTime: Long,
    @SerializedName("subscription") val subscribeItem: SourceInfo?,
    @Transient private val shareItem: ShareItem,
    @Transient private val cacheArticle: BuzzArticle
    ) {
    companion object
}
