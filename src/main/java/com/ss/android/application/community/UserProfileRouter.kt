/*
 * Opens a user's profile either through the author's own link or through an ARouter path keyed by
 * the author id.
 */
package com.ss.android.application.community

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.ss.android.buzz.BuzzAuthor
import com.ss.android.buzz.arouter.OpenUriRouter
import com.ss.android.buzz.util.putStatisticExtra
import com.ss.android.framework.statistic.params.EventParams

fun navigateToUserProfile(
    author: BuzzAuthor?,
    context: Context? = null,
    helper: EventParams,
    builder: Postcard.() -> Unit = {}
) {
    author ?: return
    val uri = author.link
    // A null author does nothing; the link is used only when it is non-empty and a context is
    // given, otherwise the router path gets user_id, the statistic extras and then the caller's
    // builder changes.
    if (!uri.isNullOrEmpty() && context != null) {
        OpenUriRouter.getInstance().openUrl(context, uri, eventParams = helper)
    } else {
        val postcard = ARouter.getInstance().build(Uri.parse("/milevik/user_profile"))
        postcard.withLong("user_id", author.authorId)
        postcard.putStatisticExtra(helper)
        builder(postcard)
        postcard.navigation()
    }
}
