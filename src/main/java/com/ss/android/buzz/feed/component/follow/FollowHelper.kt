package com.ss.android.buzz.feed.component.follow

import java.util.concurrent.ConcurrentHashMap

/**
 * Follow states of the follow views (4 followed, 5 not followed) and the last follow result seen
 * for each user, so a view bound later shows what the user did meanwhile.
 */
object FollowHelper {
    const val STATE_LOADING = 3
    const val STATE_FOLLOWED = 4
    const val STATE_NOT_FOLLOWED = 5

    private val results = ConcurrentHashMap<Long, Boolean>()

    @JvmStatic
    fun toState(following: Boolean): Int = if (following) STATE_FOLLOWED else STATE_NOT_FOLLOWED

    /** The last reported follow state of the user, or null when none was reported. */
    @JvmStatic
    fun toFollowing(userId: Long): Boolean? = results[userId]

    @JvmStatic
    fun report(userId: Long, following: Boolean) {
        results[userId] = following
    }
}
