/*
 * Defines six statistic events for article digg and bury actions and for following or unfollowing
 * a subscribed source, each with a fixed name from getTagName. Every constructor passes the new
 * event and the shared EventParams to BuzzEventFieldBuilder.combineHelper, then writes its own
 * name back into that helper with setTag. Building an event therefore also changes the caller's
 * helper. The empty companion object adds nothing.
 */
package com.ss.android.buzz.event

import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.params.EventParams

class EventTags {
    class DiggTag(helper: EventParams) : StatisticEvent() {
        init {
            // tagName is the property form of the getTagName override, which only returns a
            // constant string, so it can be read here before construction finishes.
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "Article Digg"
        }
    }

    class CancelDiggTag(helper: EventParams) : StatisticEvent() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "Article Cancel Digg"
        }
    }

    class BuryTag(helper: EventParams) : StatisticEvent() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "Article Bury"
        }
    }

    class CancelBuryTag(helper: EventParams) : StatisticEvent() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "Article Cancel Bury"
        }
    }

    class SubscribeFollowTag(helper: EventParams) : StatisticEvent() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "Subscribe Source Follow"
        }
    }

    class SubscribeUnfollowTag(helper: EventParams) : StatisticEvent() {
        init {
            BuzzEventFieldBuilder.combineHelper(this, helper)
            helper.setTag(tagName)
        }

        override fun getTagName(): String {
            return "Subscribe Source Unfollow"
        }
    }

    companion object
}
