/*
 * Builds share data for a shareable item and starts the share as soon as the object is built.
 */
package com.ss.android.application.app.topic

import android.content.Context
import android.os.Parcelable
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.detailaction.DetailActionInfo
import com.ss.android.share.IShareSummary
import com.ss.android.share.SharableItem

/**
 * The base constructor takes its many arguments by position. Channels 7 and 3 pass 0 in one slot
 * and every other channel passes 1.
 */
class TopicShareSummary(context: Context, article: SharableItem, channelId: Int, eventType: Int, pagePos: DetailActionInfo):
    IShareSummary(channelId, pagePos.name, null, article.title, article.shareUrl, null, article.shareText, null, null,
        ShareProxyActivity.getChannelName(channelId), false, false, "", "", "", article.imageUrl, if (channelId == 7 || channelId == 3) 0 else 1, false, "", "", eventType, "", 0, null, null, 0, 0, null, 0, null), Parcelable {
    init {
        // The share URL is replaced by one with the platform, group id and item id appended before
        // the channel's handler gets this summary.
        setShareUrl(ArticleShareHelper.appendShareParams(article.shareUrl, getSharePlatform(), article.groupId.toString(), article.itemId.toString()))
        ShareProxyActivity.createHandler(channelId).share(context, article, this)
    }

}
