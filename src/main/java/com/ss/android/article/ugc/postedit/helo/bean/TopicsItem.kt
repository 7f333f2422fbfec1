/*
 * A PostEditItem that keeps the mutable BuzzTopic list it is given, not a copy.
 */
package com.ss.android.article.ugc.postedit.helo.bean

import com.ss.android.buzz.BuzzTopic

class TopicsItem(val topics: MutableList<BuzzTopic>) : PostEditItem()
