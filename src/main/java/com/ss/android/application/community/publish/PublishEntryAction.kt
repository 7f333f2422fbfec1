/*
 * Default listener for the publish entries overlay: it logs the overlay opening and each entry tap
 * with clickBy and the shared eventHelper, then launches the publish flow for the tapped type.
 */
package com.ss.android.application.community.publish

import android.app.Activity
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.event.RtEvents
import com.ss.android.buzz.event.sendWithContext
import com.ss.android.framework.statistic.params.EventParams

/**
 * Default action handler for the [PublishEntries]
 */
open class PublishEntryAction(
    private val eventHelper: EventParams,
    private val clickBy: String,
    private vararg val topics: BuzzTopic
) : PublishEntries.Listener {

    override fun onEntriesShown(activity: Activity) {
        // Writes clickBy into the shared eventHelper, so later events sent with it carry the same
        // value.
        eventHelper.putString("ugc_enter_click_by", clickBy)
        RtEvents.PublishClick(eventHelper)
            .sendWithContext(activity)
    }

    override fun onUgcEntryClick(activity: Activity, ugcType: UgcType, isReplace: Boolean) {
        RtEvents.UgcEntranceClick(
            clickBy, ugcType.publishType, eventHelper
        ).sendWithContext(activity)

        // topics.isEmpty() goes in as a flag beside the spread topics; with no topics it is true.
        UgcManager.getInstance().ugcService.launch(
            activity, ugcType, clickBy, null, topics.isEmpty(), *topics
        )
    }

    override fun onEntriesDismissed(activity: Activity) {
        // do nothing
    }
}
