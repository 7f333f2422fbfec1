/*
 * Opens the block list screen as a new activity on top of whichever activity is passed to the
 * listener.
 */
package com.ss.android.article.community.init

import android.app.Activity
import android.content.Intent
import com.ss.android.application.community.service.ActivityListener
import com.ss.android.article.community.user.block.view.BlockListActivity

class BlockListOpener : ActivityListener {
    override fun onActivity(activity: Activity) {
        activity.startActivity(Intent(activity, BlockListActivity::class.java))
    }
}
