/*
 * Builds the share payload for a profile and starts the share at once. The constructor passes the
 * profile fields to IShareSummary, and the init block rewrites the share URL with channel and item
 * parameters before handing itself to the channel's share handler.
 */
package com.ss.android.application.app.nativeprofile.models

import android.content.Context
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.share.IShareSummary
import com.ss.android.share.SharableItem

class ProfileShareSummary(context: Context, channelType: Int, type: Int, title: String?, weiboUrlPrefix: String?, shareUrl: String, authorName: String, shareContent: String?, shareTitle: String?, authorDescription: String, sharableItem: SharableItem) : IShareSummary(channelType, title, null, weiboUrlPrefix, shareUrl, null, "", null, null, ShareProxyActivity.getChannelName(channelType), false, false, "", authorName, shareContent
        ?: "", authorDescription, 0, false, "", "", 0, shareTitle ?: "", 1, null, null, 0, 0, null, 0, sharableItem.getShareExtra(), false, null) {

    init {
        // Must run before the share call below, so the handler reads the URL that carries the
        // appended parameters.
        setShareUrl(ArticleShareHelper.appendShareParams(shareUrl, getShareChannel(), sharableItem.getItemId().toString(), sharableItem.getShareParams()))

        ShareProxyActivity.createHandler(channelType).share(context, sharableItem, this)
    }
}
