/*
 * A plain topic record with an id, a name and an enabled flag; it is not a PostEditItem.
 */
package com.ss.android.article.ugc.postedit.helo.bean

class TopicItem(
    val id: Long,
    val name: String,
    val enabled: Boolean
)
