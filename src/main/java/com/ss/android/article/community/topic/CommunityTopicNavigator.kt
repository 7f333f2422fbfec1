/*
 * Builds the intent that opens a topic's article list, carrying the topic under "arg_buzz_topic"
 * together with the event parameters. It also reads the topic back from a pair of bundles,
 * preferring the first one.
 */
package com.ss.android.article.community.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.PageLauncher

object CommunityTopicNavigator {

    fun launchTopicArticleList(launcher: PageLauncher, topic: BuzzTopic, helper: EventParams) {
        val intent = Intent(launcher.context, CommunityTopicArticleListActivity::class.java)
        if (launcher.context !is Activity) {
            // A context that is not an activity has no task to join, so the platform needs
            // NEW_TASK to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("arg_buzz_topic", topic as android.os.Parcelable)
        // Event parameters are written into a bundle seeded with the existing extras, and the
        // result is merged back into the intent.
        intent.putExtras(helper.writeToBundle(intent.extras))
        launcher.startActivity(intent)
    }

    fun getTopicFromBundles(savedBundle: Bundle?, extraBundle: Bundle?): BuzzTopic? {
        // A topic in the first bundle wins, and the second bundle is read only when the first is
        // null or has none.
        if (savedBundle != null) {
            var topic = savedBundle.getParcelable<BuzzTopic>("arg_buzz_topic")
            if (topic != null)
                return topic
        }
        return extraBundle?.getParcelable("arg_buzz_topic")
    }
}
