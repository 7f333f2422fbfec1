/*
 * Converts between feed, source and follow models: a BuzzArticle becomes a CommunityFeedItem, a
 * SourceInfo becomes a FollowModel, and a FollowModel goes back into a SubscribeItem.
 */
package com.ss.android.application.community

import com.ss.android.application.community.feed.data.model.CommunityFeedItem
import com.ss.android.application.subscribe.SubscribeItem
import com.ss.android.buzz.BuzzArticle
import com.ss.android.buzz.SourceInfo
import com.ss.android.buzz.feed.component.follow.FollowModel
import com.ss.android.share.ShareItem

/**
 * The cover image URL fills both share image fields, and the whole article is kept as
 * cacheArticle.
 */
fun toFeedItem(receiver: BuzzArticle) = CommunityFeedItem(
    groupId = receiver.groupId,
    itemId = receiver.itemId,
    user = receiver.user,
    publishTime = receiver.publishTime,
    subscribeItem = receiver.subscribeItem,
    shareItem = ShareItem(
        title = receiver.title,
        description = receiver.abstract,
        imageUrl = receiver.getCoverImageUrl(),
        imageWeixinQQCircle = receiver.getCoverImageUrl(),
        groupId = receiver.groupId,
        imprId = receiver.imprId),
    cacheArticle = receiver
)

fun SourceInfo.toFollowItem(position: Int) = FollowModel(
    following = isSubscribed(),
    timestamp = getSourceId(),
    sourceName = getSourceName())

/**
 * timestamp is written back as the id, following maps to subscribe status 1 or 0, and icon and
 * description are not carried over.
 */
fun FollowModel.toSubscribeItem(): SubscribeItem = SubscribeItem().also {
    it.setIcon("")
    it.setDescription("")
    it.setId(timestamp)
    it.setName(sourceName)
    it.setSubscribeStatus(if (following) 1 else 0)
}
