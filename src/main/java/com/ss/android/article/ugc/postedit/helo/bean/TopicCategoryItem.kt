/*
 * Wraps one TopicCategory and gets a one-column cell in the three-column grid.
 */
package com.ss.android.article.ugc.postedit.helo.bean

import com.ss.android.buzz.TopicCategory

class TopicCategoryItem(val category: TopicCategory) : PostEditItem()
