/*
 * Mutable follow flag, plus a timestamp and source name, for one follow button.
 */
package com.ss.android.buzz.feed.component.follow

class FollowModel(
    var following: Boolean,
    val timestamp: Long,
    val sourceName: String
)
